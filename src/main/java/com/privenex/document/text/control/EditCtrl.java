/*
 * EditCtrl is an EditText that shows only a window of a large text document: the current block,
 * the block before it and the block after it, all read from a TextBufferManager. As the user
 * scrolls, flings, moves with the arrow keys or types past the window edges, it swaps blocks in
 * and out of that window. Each change the editor reports through changedText is mapped from window
 * offsets to block-relative offsets, then written to the buffer manager and to the CommandManager
 * undo history. The class also draws its own selection, handles, cursor and TTS underline, places
 * the cut/copy/paste and "more" popups, and runs open, paste and buffer reloads on worker threads
 * behind progress dialogs whose results are posted back through m_handler. Most methods depend on
 * initialize having run, because it creates the undo manager, clipboard, buffer manager, scroller,
 * handler and popups.
 */
package com.privenex.document.text.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Layout;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import citrix.android.content.pm.PackageManager;

import draleVel.android.widget.EditText;

import com.privenex.base.CMLog;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.dialog.PhAlertDialog;
import com.privenex.common.toast.ToastManager;
import com.privenex.define.CMModelDefine;
import com.privenex.document.function.clipboard.PhClipboardManager;
import com.privenex.document.text.TextEditorInterface;
import com.privenex.document.text.TextViewInterface;
import com.privenex.document.text.manager.CommandManager;
import com.privenex.document.text.manager.TEConstant;
import com.privenex.document.text.manager.TTSManager;
import com.privenex.document.text.manager.TextBufferManager;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.DlgFactory;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.ICopyPaste;
import com.privenex.sdk.IPageInfo;
import com.privenex.sdk.IUserCustomValue;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.ImmManager;
import com.privenex.util.Utils;
import com.privenex.util.text.CharsetDetector;

import java.io.CharArrayWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class EditCtrl extends EditText implements View.OnClickListener, TEConstant.Flag, TEConstant.Size,
        TEConstant.StringReference {

    /**
     * Index of the block that sits in the middle of the loaded window. Every window-to-block
     * offset conversion in replaceBuffer, insertBuffer, deleteBuffer and getSubBufferText starts
     * from it.
     */
    protected int m_nCurBlock = 0;
    /**
     * Modified flag, written only through setChanged and newInfo. While it is true,
     * addBoundNextBlockText and addBoundPreBlockText rebuild the window from the buffer instead of
     * trimming the text already loaded.
     */
    private boolean m_bChanged = false;
    /**
     * When false, the next changedText call is swallowed and the flag is set back to true. Code
     * sets it false just before each programmatic setText, insert, append or delete, so loading
     * block text is not recorded as a user edit or written back to the buffer.
     */
    private boolean m_bEnableInsert = true;
    /**
     * Set right after a block switch (loadPreBlock sets the sibling flag). While set, changeBlock
     * will not switch in the opposite direction, and onDraw restarts a running fling. Both flags
     * are cleared by the next scroll step that triggers no switch.
     */
    private boolean m_bNextBlockLoad = false;
    private boolean m_bPreBlockLoad = false;
    /**
     * 0 when the popup is built for a selection and 1 for a bare caret; setToastPopupEventListener
     * sets it from hasSelection. getPozOfPopupwindow picks its placement rules from this value.
     */
    private int m_nToastPopupState = 1;
    /**
     * TTS range as offsets into the window text. drawTTSSelection underlines it, and loadNextBlock
     * moves it into the new window.
     */
    private int m_nTTSStart = 0;
    private int m_nTTSEnd = 0;
    /**
     * Offsets in the window text where the current block starts and ends, computed by
     * setCurBlockBound. For example, with block 1 holding 3000 characters and block 2 holding
     * 2500, block 2 spans 3000 to 5500.
     */
    protected int m_nBlockStartOffset = 0;
    protected int m_nBlockEndOffset = 0;
    /**
     * When false, the next onScrollChanged only sets it back to true and returns. It is cleared
     * around programmatic text changes and scrollTo calls so that those scrolls never trigger a
     * block switch.
     */
    private boolean m_bEnableScroll = false;
    /**
     * True while a touch that began on the start or end selection handle is still down. They
     * choose the pressed handle bitmaps and make onTouchEvent consume drags.
     */
    private boolean m_bSelStartDown = false;
    private boolean m_bSelEndDown = false;
    private boolean m_bShowCursor = false;
    /**
     * Keyboard and cursor flags kept by this class. drawCursor draws only while both are true;
     * onDraw clears them in view modes 1 and 2.
     */
    private boolean m_bShowSoftKeyboard = false;

    protected Activity m_ActParent = null;
    protected TextViewInterface m_TextContainer = null;
    protected CommandManager m_UndoRedoMgr = null;
    protected GestureDetector m_GestureDetector = null;
    private PhClipboardManager m_ClipboardMgr = null;
    protected TextBufferManager m_BufferManager = null;
    /**
     * Vertical scroll offset last handled by onScrollChanged or set by a block load. flickProcess
     * starts flings from it, and onDraw compares the scroller position with it.
     */
    private int m_nScrollY = 0;
    private Scroller m_Scroller = null;
    protected Handler m_handler = null;
    /**
     * Estimated pixel height of the whole document and the estimated position within it, produced
     * by calcScrollHeight and calcScrollPos; calcPosition turns their ratio into a percentage.
     */
    private int m_nScrollHeight = 0;
    private int m_nScrollPos = 0;
    /**
     * When a touch lands while a fling is still running, the scroller's current y is stored here
     * so the first move event can park the scroller at that position.
     */
    private boolean m_bFlickbStart = false;
    private int m_nFlickStopPos = 0;

    private ToastPopup m_ToastPopup = null;
    private ToastPopup m_morePopup = null;
    private View toastPopupView;

    /**
     * scrollByThumb sets this false so that the next onDraw stops any running fling instead of
     * continuing it; onDraw then sets it back to true.
     */
    private boolean m_bEnableDrawScroll = true;
    /**
     * True while a worker thread opens, pastes or reloads the buffer. changedText ignores edits
     * and onScrollChanged skips container updates while it is set.
     */
    private boolean m_bLoadingProgress = false;
    /**
     * Set by callers; when a touch is released with a changed selection while it is true,
     * onTouchEvent shows the toast popup again.
     */
    private boolean m_bIsScrolling = false;
    /**
     * Top and bottom of the last selection painted by drawSelection, in content coordinates. The
     * top is written only for selections that span more than one line; onTouchEvent uses both to
     * test whether the selection is visible.
     */
    private int m_drawSelectionTop = 0;
    private int m_drawSelectionBottom = 0;
    private boolean m_bUndoRedoFlag = false;

    private int m_theme = 0;
    private android.graphics.drawable.Drawable m_HiddenBackground = null;
    /**
     * Fling velocity in pixels per second. Its sign tells onDraw which direction of scroller
     * movement to forward to onScrollChanged.
     */
    private int m_nVelocityY = 0;
    private boolean m_isLoadingCanceled = false;
    protected Context mContext = null;

    /**
     * Composition tracking: m_bComposedText is set through setComposingFlag, and
     * m_bNonFirstCompose becomes true after the first change of a composition. From then on,
     * changedText sends further changes to processComposingText as replacements.
     */
    private boolean m_bComposedText = false;
    private boolean m_bNonFirstCompose = false;

    /**
     * While true, bringPointIntoView does nothing, so setSelection during block loads or flings
     * does not yank the view to the caret.
     */
    private boolean m_bFling = false;

    /**
     * Posts the popup runnables with delays. It is created on the thread that constructs the view,
     * and removePopupCallback cancels pending posts through it.
     */
    private Handler toastHandler = new Handler();
    private boolean m_bIsLongTapEvent = false;

    /**
     * Distance between the two pointers at the last pinch move. Float.MIN_VALUE marks that no
     * distance has been measured yet; scaleEvent resets it to that value.
     */
    private float m_LastDistance = Float.MIN_VALUE;
    private boolean m_bPinchScaleUp = false;
    /**
     * Font sizes that pinch gestures step through; index 3 selects 12.
     */
    private int[] m_fontSizePool = {8, 9, 10, 12, 14, 16};
    private int m_fontsizeIndex = 3;
    /**
     * True from setFontSize until its posted runnable runs. It stops scaleEvent from applying
     * another size before the first has taken effect.
     */
    private boolean m_bNowChangeFontsize = false;

    private ProgressDialog m_pd = null;
    private AlertDialog m_ad = null;
    /**
     * Set by onSelectionChanged and cleared after each touch release. onTouchEvent reshows the
     * popup on release only when it is set.
     */
    private boolean m_bSelectionchanged = false;
    private Runnable m_toastPopupRunnable = null;
    private Runnable m_moretoastPopupRunnable = null;

    protected ToastPopup.ToastPopupListener m_ToastPopupListener;
    protected int m_popupType;
    /**
     * Two ints filled by the toast popup listener with the height, clamped to at least 0, and
     * width it reports; the "more" button passes them to showMorePanel.
     */
    protected int[] m_morepopupCoordinate;
    /**
     * When true, drawSelection stores a copy of each painted selection rectangle in
     * mLastMarkedArea. onDraw clears the list on every draw.
     */
    protected boolean m_bDetectingMarkedArea = false;
    protected ArrayList<Rect> mLastMarkedArea = new ArrayList<Rect>();

    /**
     * Selection start recorded when the up arrow is pressed.
     */
    public int nSelectionPos = 0;

    public EditCtrl(Context context) {
        this(context, null);
        newInfo();

    }

    public EditCtrl(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditCtrl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    public EditCtrl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    /**
     * Shared set-up for the constructors: installs the gesture detector and popup listeners,
     * merges a custom input type, and sets the voice-input IME options.
     */
    private void init(Context context) {
        mContext = context;
        setEventListener();
        setKeyInputType();
        setDisableGoogleVoice();
    }

    private void setKeyInputType() {
        // The custom type is ORed into the current input type, so the flags set by the style are
        // kept.
        if (B2BConfig.USE_KeyInputTypeInEditText()) {
            int oldInputType = getInputType();
            int newInterType = ((Integer) InterfaceManager.getInstance().getSdkInterface().mIUserCustomValue
                    .onGetCustomValue(IUserCustomValue.VALUE_TYPE.TEXTEDIT_INPUTTYPE)).intValue();

            setInputType(oldInputType | newInterType);
        }
    }

    private final String IME_OPTION_NO_MICROPHONE = "nm";

    private void setDisableGoogleVoice() {
        if (B2BConfig.USE_DisableGoogleVoice()) {
            // An extra IME flag is ORed into the existing options, and the named private option is
            // set. When the config is off, private options are cleared with null.
            setImeOptions(getImeOptions() | 0x1000000);
            setPrivateImeOptions(IME_OPTION_NO_MICROPHONE);
        } else {
            setPrivateImeOptions(null);
        }
    }

    /**
     * Resets the control to an empty document: default size and colour, the saved theme, caret at
     * 0, block 0 and an empty undo history. It uses m_UndoRedoMgr, which initialize creates.
     */
    public void newInfo() {
        setFontSize(0);
        setFontColor(-16777216);
        setBackgroundTheme(RuntimeConfig.getInstance().getIntPreference(m_ActParent, 22, 0));
        setSelection(0);
        m_bChanged = false;
        setText("");
        setCurBlock(0);
        m_UndoRedoMgr.clearCommand();
    }

    /**
     * Must run before most other methods. It creates the undo manager, clipboard wrapper,
     * scroller, handler and both popups, and creates a buffer manager only when the container is a
     * TextEditorInterface.
     */
    public void initialize(Activity act, TextViewInterface container) {
        m_ActParent = act;
        m_TextContainer = container;
        m_UndoRedoMgr = new CommandManager(this);
        m_ClipboardMgr = PhClipboardManager.getInstance(act);
        setEventListener();
        // In reverse text-mark mode, onDraw paints the selection before the text. The platform
        // highlight is then made transparent; otherwise it is white.
        if (CMModelDefine.B.USE_TEXTMARK_REVERSE()) {
            setHighlightColor(getResources().getColor(R.color.officeview_transparent));
        } else {
            setHighlightColor(getResources().getColor(R.color.color_white));
        }


        if (m_TextContainer instanceof TextEditorInterface) {
            TextEditorInterface container2 = (TextEditorInterface) m_TextContainer;
            int encodingIndex = RuntimeConfig.getInstance().getIntPreference(m_ActParent, 23, 1);
            String encoding = "UTF-16LE";

            // Preference index 0 means UTF-16LE. Any other index n takes entry n-1 of the
            // container's charset list, so index 3 reads getCharsetList().get(2).
            if (encodingIndex != 0) {
                encoding = (String) container2.getCharsetList().get(encodingIndex - 1);
            }

            m_BufferManager = new TextBufferManager(m_ActParent, container2, encoding);
        }

        // The same Scroller is handed to the view with setScroller, so platform scrolling and
        // flickProcess share one position and state.
        m_Scroller = new Scroller(getContext());
        setScroller(m_Scroller);

        m_handler = new Handler();
        // An array left from an earlier initialize call is kept, because the popup listener writes
        // into it.
        if (m_morepopupCoordinate == null) {
            m_morepopupCoordinate = new int[2];
        }

        toastPopupHandlerInitialize();
        morePopupHandlerInitialize();

    }

    /**
     * Aligns the pinch index with a size chosen elsewhere. For example, 14 sets the index to 4. A
     * size that is not in the pool leaves the index where it was.
     */
    public void setFontPoolSync(int fontSize) {
        for (int index = 0; index < m_fontSizePool.length; ++index) {
            if (fontSize == m_fontSizePool[index]) {
                m_fontsizeIndex = index;
                break;
            }
        }
    }

    /**
     * Creates the gesture detector and popup listener. The layout listener reposts each popup that
     * is showing 200 ms after any layout change, so the popup is placed again for the new
     * geometry.
     */
    protected void setEventListener() {
        m_GestureDetector = new GestureDetector(getContext(), new EditGestureDetector(this));

        m_ToastPopupListener = new ToastPopup.ToastPopupListener() {
            @Override
            public void onToastPopupShowFinished(int height, int width) {
                if (height < 0) {
                    height = 0;
                }
                m_morepopupCoordinate[0] = height;
                m_morepopupCoordinate[1] = width;
            }
        };

        this.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldleft, int oldtop, int oldright, int oldbottom) {
                if (m_ToastPopup != null && m_ToastPopup.isShowing()) {
                    toastHandler.postDelayed(m_toastPopupRunnable, 200);
                }

                if (m_morePopup != null && m_morePopup.isShowing()) {
                    toastHandler.postDelayed(m_moretoastPopupRunnable, 200);
                }
            }
        });


    }

    /**
     * Moves the pool index one step and applies the size if the index stays in range. Scaling up
     * from index 5 gives 6, which is clamped back to 5 with no size change. Scaling down from
     * index 2 applies 9, shown as 18 dip by setFontSize. The size is also skipped while the
     * previous change is pending. It always returns false.
     */
    @SuppressLint("NewApi")
    public boolean scaleEvent(boolean isScaleUp) {

        if(isScaleUp){
            m_fontsizeIndex++;
        }else {
            m_fontsizeIndex--;
        }

        if (m_fontsizeIndex == m_fontSizePool.length) {
            m_fontsizeIndex = m_fontSizePool.length - 1;
        } else if (m_fontsizeIndex < 0) {
            m_fontsizeIndex = 0;
        } else {
            if (!m_bNowChangeFontsize) {
                setFontSize(m_fontSizePool[m_fontsizeIndex]);
                if (m_TextContainer instanceof TextEditorInterface) {
                    ((TextEditorInterface) m_TextContainer).onFontSizeChanged(m_fontSizePool[m_fontsizeIndex]);
                }

                // Fires this view's click listener once the font size has been changed.
                callOnClick();
            }
        }

        // The next pinch then measures its distance from scratch instead of comparing with this
        // gesture.
        m_LastDistance = Float.MIN_VALUE;
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int pointerCount = event.getPointerCount();
        int touchType = event.getActionMasked();
        // Any touch, except the release that ends a long tap, cancels pending toast popup posts.
        if (!isLongTapEvent()) {
            removePopupCallback();
        }

        // Show mode 4 consumes every touch without handling it.
        if ((m_TextContainer instanceof TextEditorInterface) && ((TextEditorInterface) m_TextContainer).getShowMode() == 4) {
            return true;
        }

        setFocusableInTouchMode(true);

        // A two-finger move only measures the change in distance between the pointers. The first
        // sample stores the distance; later samples keep the sign of the difference, so distances
        // of 100 then 130 leave m_bPinchScaleUp true. The event goes neither to the gesture
        // detector nor to the EditText.
        if (pointerCount == 2 && touchType == MotionEvent.ACTION_MOVE) {

            float x = event.getX(1) - event.getX(0);
            float y = event.getY(1) - event.getY(0);
            float IncrementGap = (float) Math.sqrt(x * x + y * y);

            if (m_LastDistance == Float.MIN_VALUE) {
                m_LastDistance = IncrementGap;
                IncrementGap = 0;
            } else {
                float tempDistance = IncrementGap - m_LastDistance;
                m_LastDistance = IncrementGap;
                IncrementGap = tempDistance;
            }
            m_bPinchScaleUp = IncrementGap > 0;
            return false;
        }


        // Lifting one of two fingers applies a single font step in the direction of the last pinch
        // movement.
        if (touchType == MotionEvent.ACTION_POINTER_UP ) {
            return  scaleEvent(m_bPinchScaleUp);
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The start handle can only be grabbed when there is a selection. The end-handle test
            // also covers the caret handle that drawCursor draws.
            if (this.getSelectEnd() - this.getSelectBegin() > 0) {
                if (isFitTouchSelectionStart((int) event.getX(), (int) event.getY())) {
                    m_bSelStartDown = true;
                }
            }
            if (this.isFitTouchSelectionEnd((int) event.getX(), (int) event.getY())) {
                m_bSelEndDown = true;
            }
            // A touch during a running fling records where the scroller is, for the next move
            // event.
            if (!m_Scroller.isFinished()) {
                m_bFlickbStart = true;
                m_nFlickStopPos = m_Scroller.getCurrY();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // The release that ends a long tap is swallowed and clears the long-tap flag.
            if (isLongTapEvent()) {
                setIsLongTapEvent(false);
                return true;
            }

            // After a scroll that changed a non-empty selection, the popup is reshown in show mode
            // 1. If the last painted selection lies inside the visible rect, the touch point is
            // passed; otherwise the container's display size is passed.
            if (m_bIsScrolling && (this.getSelectEnd() - this.getSelectBegin() != 0)) {
                if (isSelectionChanged()) {
                    m_bIsScrolling = false;

                    Rect rect = new Rect();
                    getDrawingRect(rect);

                    if (m_drawSelectionTop >= rect.top && (m_drawSelectionBottom <= rect.bottom)) {
                        if (((TextEditorInterface) m_TextContainer).getShowMode() == 1) {
                            showToastPopup(event.getX(), event.getY());
                        }
                    } else {
                        if (((TextEditorInterface) m_TextContainer).getShowMode() == 1) {
                            int[] rc = getEditorContainer().getDisplaySize();
                            showToastPopup(rc[0], rc[1]);
                        }
                    }
                }
            }
            // Handle grabs end on every release.
            m_bSelStartDown = false;
            m_bSelEndDown = false;
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Once the fling has finished, a zero-length scroll at the recorded y leaves the
            // scroller where the touch stopped it.
            if (m_Scroller.isFinished() && m_bFlickbStart) {
                m_Scroller.startScroll(0, m_nFlickStopPos, 0, 0);
                m_bFlickbStart = false;
            }
            // Any move hides both popups.
            dismissPopup();

        }

        // The gesture detector gets the event first. Unhandled handle drags are consumed here, and
        // other unhandled events go to the EditText. A release is never passed to super here.
        boolean result = m_GestureDetector.onTouchEvent(event);
        if (!result) {
            if (m_bSelStartDown || m_bSelEndDown) {
                result = true;
            } else {
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    result = super.onTouchEvent(event);
                }
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Cleared at the end of each gesture so the next release reacts only to new selection
            // changes.
            setSelectionChanged(false);
        }
        return result;
    }

    /**
     * Formats the percentage from calcPosition into one of two resource strings, depending on
     * whether a scroll is in progress.
     */
    public String getCalcPositionString(boolean isScrolling) {
        int position = calcPosition();
        String text;
        if (isScrolling) {
            text = String.format(getResources().getString(R.string.te_tts_afterscroll), position);
        } else {
            text = String.format(getResources().getString(R.string.te_tts_percentage), position);
        }

        return text;
    }

    public AlertDialog getAlertDialog() {
        return m_ad;
    }

    public int calcPosition() {
        // Truncates the ratio of the estimated scroll position to the estimated height to a whole
        // percent. For example, 450 of 1800 gives 25.
        return (int) ((double) m_nScrollPos / m_nScrollHeight * 100);
    }

    public void textReadAndPlay(TTSManager oTTSManager, String currentTxt, boolean isScrolling) {
        String position = getCalcPositionString(isScrolling);
        // While scrolling only the position is spoken; otherwise the text is spoken, then a
        // newline, then the position.
        if (isScrolling) {
            oTTSManager.textReadAndPlay(position);
        } else {
            oTTSManager.textReadAndPlay(currentTxt + "\n" + position);
        }
    }

    public void setIsLongTapEvent(boolean isLongTap) {
        m_bIsLongTapEvent = isLongTap;
    }

    public boolean isLongTapEvent() {
        return m_bIsLongTapEvent;
    }

    public void setIsScrolling(boolean isScrolling) {
        m_bIsScrolling = isScrolling;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {

        // Back while the keyboard flag is set clears the keyboard and cursor flags before the IME
        // handles the key, so the next draw no longer paints the cursor. The event is still passed
        // on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (isShowSoftKey()) {
                setShowSoftKeyBoard(false);
                setShowCursor(false);
            }

        }

        return super.dispatchKeyEventPreIme(event);

    }

    public int getCurrentCursorLine() {
        // Returns -1 when there is no selection or no layout yet.
        long startpos = Selection.getSelectionStart(this.getText());
        int startselection = (int) startpos;
        Layout layout = getLayout();
        int line = -1;
        if (startselection != -1 && layout != null) {
            line = layout.getLineForOffset(startselection);
        }
        return line;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        // Ctrl shortcuts are caught before the IME sees them: F switches to show mode 2, H to show
        // mode 3, Y redoes and Z undoes. While Ctrl is held, both press and release are consumed,
        // but undo and redo run only on release, so one key press takes one step.
        boolean isCtrlPressed = (event.getMetaState() & 0x1000) == 0x1000;

        switch (keyCode) {
            case KeyEvent.KEYCODE_F:
                if (isCtrlPressed) {
                    ((TextEditorInterface) m_TextContainer).setShowMode(2);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_H:
                if (isCtrlPressed) {
                    ((TextEditorInterface) m_TextContainer).setShowMode(3);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_Y:
                if (isCtrlPressed) {

                    if (hasMoreRedo()) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            final int startPos = getSelectEnd();

                            // redo and undo return a document offset, or -1 when there is nothing
                            // to show. Updating the view is posted so it runs after the current
                            // key dispatch, and the container refreshes its undo/redo state either
                            // way.
                            final int pos = redo();
                            Handler handler = new Handler();

                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (pos != -1) {
                                        undoRedoViewProcess(startPos, pos);
                                    }
                                    ((TextEditorInterface) m_TextContainer).undoredoStateChange();
                                }
                            });
                        }
                    }
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_Z:
                if (isCtrlPressed) {

                    if (hasMoreUndo()) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            final int startPos = getSelectEnd();

                            final int pos = undo();
                            Handler handler = new Handler();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (pos != -1) {
                                        undoRedoViewProcess(startPos, pos);
                                    }
                                    ((TextEditorInterface) m_TextContainer).undoredoStateChange();
                                }
                            });
                        }
                    }
                    return true;
                }
                break;
        }

        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
                // The headset button toggles TTS playback in show mode 4. Otherwise the key goes
                // to the EditText.
                if (((TextEditorInterface) m_TextContainer).getShowMode() == 4) {
                    ((TextEditorInterface) m_TextContainer).onPlayPauseTTSButton();
                    return true;
                }
        }
        return super.onKeyUp(keyCode, event);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean isCtrlPressed = (event.getMetaState() & 0x1000) == 0x1000;
        boolean ret = false;
        int position;

        if (B2BConfig.USE_UserInteraction_Notification()) {
            B2BConfig.notifyUserInteraction();
        }
        switch (keyCode) {
            // Delete ends composition tracking, so the next change is not treated as a composing
            // replacement, and hides any popup.
            case KeyEvent.KEYCODE_DEL:
                if (m_bComposedText) {
                    m_bComposedText = false;
                }
                if (m_bNonFirstCompose) {
                    m_bNonFirstCompose = false;
                }
                if (isToastpopupShowing() || isMorepopupShowing()) {
                    dismissPopup();
                }
                break;

            case KeyEvent.KEYCODE_DPAD_UP:

                // Up arrow: a long press from device 0, Ctrl, or a caret on the first line moves
                // focus to the action bar and consumes the key. Otherwise there is no break, so
                // handling falls through into the left-arrow case.
                ret = event.getDeviceId() == 0 && event.isLongPress();

                nSelectionPos = getSelectBegin();
                position = getCurrentCursorLine();

                if (position == 0) {
                    getEditorContainer().setActionbarFocus(true);
                    return true;
                }

                if (isCtrlPressed || ret) {
                    getEditorContainer().setActionbarFocus(true);
                    return true;
                }

            case KeyEvent.KEYCODE_DPAD_LEFT:
                dismissPopup();
                // A caret at the very start of the window, when an earlier block exists, loads the
                // previous block while keeping the view in place.
                if (getSelectBegin() == 0 && getCurBlock() > 0)
                    loadPreBlock(true, true);
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                getEditorContainer().setActionbarFocus(false);
                dismissPopup();

                // In show mode 4, down and right move focus to the toolbar and make this view
                // unfocusable.
                if (getEditorContainer().getShowMode() == 4) {
                    setFocusable(false);
                    getEditorContainer().setToolbarFocus();
                    return super.onKeyDown(keyCode, event);
                }
                // A caret at the end of the window text, when a later block exists, loads the next
                // block.
                if (getSelectBegin() == length() && getCurBlock() != getBlockCount() - 1) {
                    loadNextBlock(true, true);
                }
                break;

            case KeyEvent.KEYCODE_TAB:
                // Tab replaces the selection with a tab character and returns false without
                // calling super.
                onTabKeyDown();
                return false;

            // Key code 221 starts a threaded paste and is not passed on.
            case 221:
                new PasteProgress().start();
                return false;
        }

        // Every path that reaches here has ret false, because a true value returns earlier, so the
        // key always goes to the EditText at this point.
        if (!ret)
            ret = super.onKeyDown(keyCode, event);

        return ret;
    }

    public void setSelectionChanged(boolean changed) {
        m_bSelectionchanged = changed;
    }

    public boolean isSelectionChanged() {
        return m_bSelectionchanged;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // Selection is painted by this class, so any change needs a redraw. The flag feeds the
        // release logic in onTouchEvent.
        invalidate();

        setSelectionChanged(true);

        if (B2BConfig.USE_ClipboardCallBack() == true) {
            // Only a forward, non-empty selection is reported to the copy-paste callback.
            if (selStart >= 0 && selEnd > 0 && selStart < selEnd) {
                InterfaceManager.getInstance().getSdkInterface().mICopyPaste.afterSelection(getText().toString().substring(selStart, selEnd));
            }
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Drawing without focus takes focus back, except in show modes 2 and 3.
        if (!hasFocus()) {
            if (((TextEditorInterface) m_TextContainer).getShowMode() != 2 &&
                    ((TextEditorInterface) m_TextContainer).getShowMode() != 3) {
                requestFocus();
            }
        }

        mLastMarkedArea.clear();

        // In reverse mode the selection is painted before the text so the glyphs sit on top. In
        // the other mode it is painted after super.onDraw.
        if (CMModelDefine.B.USE_TEXTMARK_REVERSE()) {
            drawSelection(canvas);
        }

        super.onDraw(canvas);

        if (m_TextContainer instanceof TextEditorInterface) {
            // The first draw after scrollByThumb stops the fling and re-arms the flag.
            if (!m_bEnableDrawScroll) {
                stopFling();
                m_bEnableDrawScroll = true;
            } else {
                if (!m_Scroller.isFinished()) {
                    // If a block was loaded during a fling, the fling restarts from m_nScrollY
                    // with the remaining share of its velocity. With a 2000 ms duration, 500 ms
                    // passed and -4000 px/s, it continues at -3000.
                    if ((m_bPreBlockLoad || m_bNextBlockLoad) && m_bFling) {
                        int velocity = (m_Scroller.getDuration() - m_Scroller.timePassed()) * m_nVelocityY / m_Scroller.getDuration();
                        m_Scroller.startScroll(0, m_nScrollY, 0, 0);
                        flickProcess(velocity);
                    }

                    // Scroller movement past m_nScrollY in the direction of the velocity is fed to
                    // onScrollChanged, so changeBlock can switch blocks during a fling.
                    if (((m_nVelocityY < 0) && (m_Scroller.getCurrY() - m_nScrollY < 0)) ||
                            ((m_nVelocityY > 0) && (m_Scroller.getCurrY() - m_nScrollY > 0))) {
                        onScrollChanged(0, m_Scroller.getCurrY(), 0, m_nScrollY);
                    }
                }
            }
        } else {
            m_bFling = false;
        }

        // View modes 1 and 2 never keep the cursor or keyboard flags.
        if (((TextEditorInterface) m_TextContainer).getViewMode() == 1 ||
                ((TextEditorInterface) m_TextContainer).getViewMode() == 2) {
            m_bShowCursor = false;
            m_bShowSoftKeyboard = false;
        }

        if (!CMModelDefine.B.USE_TEXTMARK_REVERSE()) {
            drawSelection(canvas);
        }
        // Handles are drawn except in show modes 2 and 3, and the caret only in show mode 1. Show
        // mode 4 hides the keyboard and draws the TTS underline instead.
        int showmode = ((TextEditorInterface) m_TextContainer).getShowMode();
        if (showmode != 2 && showmode != 3) {
            drawSelectBound(canvas);
        }
        if (showmode == 1) {
            drawCursor(canvas);
        }
        if (showmode == 4) {
            if (isShowSoftKey()) {
                hideSoftKeyboard();
            }
            drawTTSSelection(canvas);
        }
    }

    /**
     * Collapses the selection to its end and hides the cursor, so no selection or handles remain
     * on screen.
     */
    public void prepareDocumentClose() {
        m_bShowCursor = false;
        dismissPopup();
        setSelection(getSelectEnd());
        setCursorVisible(false);
        invalidate();
    }

    public boolean getCursorStatus() {
        return m_bShowCursor;
    }

    public Rect getSelectboundRect(boolean start) {
        return getSelectBoundRect(start);
    }

    private Rect getSelectBoundRect(boolean start) {
        Rect selectRect = new Rect();

        if (getLayout() == null)
            return selectRect;

        int startPos = 0;
        if (start) {
            startPos = getSelectBegin();
        } else {
            startPos = getSelectEnd();
        }

        selectRect.top = getLineTopForOffset(startPos, true);
        selectRect.bottom = getLineBottomForOffset(startPos, true);
        selectRect.left = (int) getLayout().getPrimaryHorizontal(startPos);
        selectRect.right = selectRect.left;

        if (start) {
            selectRect.top = selectRect.top - 15;
        } else {
            selectRect.bottom = selectRect.bottom + 15;
        }
        selectRect.offset(getTotalPaddingLeft(), 0);

        if (start) {
            if (getLayout().getLineForOffset(getSelectBegin()) == 0) {
                selectRect.top = selectRect.top + 15;
                selectRect.bottom = selectRect.bottom + 15;
            }
        } else {
            Rect tmpRect = new Rect();
            getDrawingRect(tmpRect);
            if ((getLayout().getLineForOffset(getSelectEnd()) == getLineCount() - 1 && getLineCount() != 1) && tmpRect.top != 0) {
                selectRect.top = selectRect.top - 15;
                selectRect.bottom = selectRect.bottom - 15;
            }
        }

        return selectRect;
    }

    private void drawSelectBound(Canvas canvas) {
        int selectStart = getSelectBegin();
        int selectEnd = getSelectEnd();

        // Four handle bitmaps are decoded on each draw and recycled once drawn. The pressed pair
        // is used while either handle is grabbed.
        if (selectEnd - selectStart > 0) {
            canvas.save();
            Rect startSelectRect = getSelectBoundRect(true);
            Rect endSelectRect = getSelectBoundRect(false);
            Bitmap selectHeader = BitmapFactory.decodeResource(getResources(), R.drawable.txtselection_start_top_n);
            Bitmap selectHeaderDown = BitmapFactory.decodeResource(getResources(), R.drawable.txtselection_start_top_p);
            Bitmap selectFooter = BitmapFactory.decodeResource(getResources(), R.drawable.txtselection_end_bottom_n);
            Bitmap selectFooterDown = BitmapFactory.decodeResource(getResources(), R.drawable.txtselection_end_bottom_p);

            if (m_bSelStartDown || m_bSelEndDown) {
                // A start handle on the first line is flipped and drawn below the line, since
                // there is no room above it.
                if (getLayout().getLineForOffset(getSelectBegin()) == 0) {
                    canvas.drawBitmap(makeReverseBitmap(selectHeaderDown), startSelectRect.left - selectHeaderDown.getWidth() + 2, startSelectRect.bottom - 15, null);
                } else {
                    canvas.drawBitmap(selectHeaderDown, startSelectRect.left - selectHeaderDown.getWidth() + 2, startSelectRect.top - selectHeaderDown.getHeight() + 15, null);
                }

                Rect tmpRect = new Rect();
                getDrawingRect(tmpRect);
                // An end handle on the last of several lines, with the view scrolled, is flipped
                // and drawn above the line.
                if ((getLayout().getLineForOffset(getSelectEnd()) == getLineCount() - 1 && getLineCount() != 1) && tmpRect.top != 0) {
                    canvas.drawBitmap(makeReverseBitmap(selectFooterDown), endSelectRect.left - 2, endSelectRect.top - selectFooterDown.getHeight() + 15, null);
                } else {
                    canvas.drawBitmap(selectFooterDown, endSelectRect.left - 2, endSelectRect.bottom - 15, null);
                }

            } else {
                if (getLayout().getLineForOffset(getSelectBegin()) == 0) {
                    canvas.drawBitmap(makeReverseBitmap(selectHeader), startSelectRect.left - selectHeader.getWidth() + 2, startSelectRect.bottom - 15, null);
                } else {
                    canvas.drawBitmap(selectHeader, startSelectRect.left - selectHeader.getWidth() + 2, startSelectRect.top - selectHeader.getHeight() + 15, null);

                }
                Rect tmpRect = new Rect();
                getDrawingRect(tmpRect);
                if ((getLayout().getLineForOffset(getSelectEnd()) == getLineCount() - 1 && getLineCount() != 1) && tmpRect.top != 0) {
                    canvas.drawBitmap(makeReverseBitmap(selectFooter), endSelectRect.left - 2, endSelectRect.top - selectFooter.getHeight() + 15, null);
                } else {
                    canvas.drawBitmap(selectFooter, endSelectRect.left - 2, endSelectRect.bottom - 15, null);
                }
            }

            selectHeader.recycle();
            selectHeaderDown.recycle();
            selectFooter.recycle();
            selectFooterDown.recycle();
            canvas.restore();
        }
    }

    /**
     * Paints one rect per selected line. The first line runs from the start x to the width minus
     * the left padding, middle lines are full width, and the last line ends at the end x. Copies
     * go into mLastMarkedArea because the same Rect is reused for every line.
     */
    private void drawSelection(Canvas canvas) {
        int selectStart = getSelectBegin();
        int selectEnd = getSelectEnd();

        if (selectEnd - selectStart > 0) {
            canvas.save();

            int selectStartLine = getLayout().getLineForOffset(selectStart);
            int selectEndLine = getLayout().getLineForOffset(selectEnd);
            int marginLeft = getTotalPaddingLeft();
            int marginTop = getTotalPaddingTop();

            Paint paint = new Paint();
            if (!CMModelDefine.B.USE_TEXTMARK_REVERSE()) {
                paint.setColor(citrix.android.app.Activity.getResources(m_ActParent).getColor(R.color.officeview_colorlist_4dd56108));
            } else {
                paint.setColor(citrix.android.app.Activity.getResources(m_ActParent).getColor(R.color.officeview_colorlist_dea27d));
            }
            Rect selrect = new Rect();
            if (selectStartLine == selectEndLine) {
                selrect.left = (int) getLayout().getPrimaryHorizontal(selectStart) + marginLeft;
                selrect.right = (int) getLayout().getPrimaryHorizontal(selectEnd) + marginLeft;
                selrect.top = getLayout().getLineTop(selectStartLine) + marginTop;
                selrect.bottom = getLayout().getLineBottom(selectStartLine) + marginTop;

                canvas.drawRect(selrect, paint);
                if (m_bDetectingMarkedArea) mLastMarkedArea.add(new Rect(selrect));
            } else {
                for (int i = selectStartLine; i <= selectEndLine; i++) {
                    if (i == selectStartLine) {
                        selrect.left = (int) getLayout().getPrimaryHorizontal(selectStart) + marginLeft;
                        selrect.right = getWidth() - marginLeft;
                        m_drawSelectionTop = getLayout().getLineTop(selectStartLine) + marginTop;
                    } else if (i == selectEndLine) {
                        selrect.left = marginLeft;
                        selrect.right = (int) getLayout().getPrimaryHorizontal(selectEnd) + marginLeft;
                    } else {
                        selrect.left = marginLeft;
                        selrect.right = getWidth() - marginLeft;
                    }

                    selrect.top = getLayout().getLineTop(i) + marginTop;
                    selrect.bottom = getLayout().getLineBottom(i) + marginTop;
                    canvas.drawRect(selrect, paint);
                    if (m_bDetectingMarkedArea) mLastMarkedArea.add(new Rect(selrect));

                }
            }
            // Bottom of the last rect painted, used with m_drawSelectionTop by onTouchEvent to
            // decide where the popup goes.
            m_drawSelectionBottom = selrect.bottom;

            canvas.restore();
        }
    }

    /**
     * Draws a caret only for an empty selection while both the keyboard and cursor flags are set.
     * A 3×46 solid bitmap is stretched into the caret rect, widened by 2 px on each side, and the
     * caret handle is drawn below it, or flipped above it on the last of several lines once
     * scrolled.
     */
    private void drawCursor(Canvas canvas) {

        int selectStart = getSelectBegin();
        int selectEnd = getSelectEnd();
        Rect tmpRect = new Rect();
        getDrawingRect(tmpRect);

        boolean scrollFlag = false;
        if (selectEnd == selectStart) {
            if ((getLayout().getLineForOffset(getSelectBegin()) == getLineCount() - 1 && getLineCount() != 1) && tmpRect.top != 0) {
                scrollFlag = true;
            }
        }

        if (selectEnd - selectStart == 0) {
            if (isShowSoftKey() && m_bShowCursor) {
                canvas.save();
                Rect cursorRect = getSelectBoundRect(false);
                Bitmap bmp = Bitmap.createBitmap(3, 46, Bitmap.Config.RGB_565);
                Canvas c = new Canvas(bmp);
                c.drawARGB(255, 89, 152, 207);

                Bitmap cursor = BitmapFactory.decodeResource(getResources(), R.drawable.txtselection_center_bottom_n);
                Bitmap cursorDown = BitmapFactory.decodeResource(getResources(), R.drawable.txtselection_center_bottom_p);
                Rect rtDraw = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
                cursorRect.right += 2;
                cursorRect.left -= 2;
                canvas.drawBitmap(bmp, rtDraw, cursorRect, null);
                bmp.recycle();

                // The pressed caret handle is shown while the end-handle grab, which also covers
                // the caret, is active.
                if (!m_bSelEndDown) {
                    if (scrollFlag) {
                        canvas.drawBitmap(makeReverseBitmap(cursor), cursorRect.left - (cursor.getWidth() / 2) + 2, cursorRect.top - cursor.getHeight() + 15, null);
                    } else {
                        canvas.drawBitmap(cursor, cursorRect.left - (cursor.getWidth() / 2) + 2, cursorRect.bottom - 15, null);
                    }
                } else {
                    if (scrollFlag) {
                        canvas.drawBitmap(makeReverseBitmap(cursorDown), cursorRect.left - (cursorDown.getWidth() / 2) + 2, cursorRect.top - cursorDown.getHeight() + 15, null);
                    } else {
                        canvas.drawBitmap(cursorDown, cursorRect.left - (cursorDown.getWidth() / 2) + 2, cursorRect.bottom - 15, null);
                    }
                }

                cursor.recycle();
                cursorDown.recycle();
                canvas.restore();
            }
        }
    }

    /**
     * Underlines the TTS range instead of shading it, and scrolls so the underline stays visible
     * above a 48 dp strip kept free at the bottom. Because scrollTo is called from inside a draw,
     * onScrollChanged runs as a side effect.
     */
    private void drawTTSSelection(Canvas canvas) {
        int startPos = getTTSSelectStart();
        int endPos = getTTSSelectEnd();

        if (endPos - startPos > 0) {
            canvas.save();

            int startline = getLayout().getLineForOffset(startPos);
            int endline = getLayout().getLineForOffset(endPos);
            int marginLeft = getTotalPaddingLeft();
            int marginTop = getTotalPaddingTop();
            Rect rect = new Rect();

            Paint paint = new Paint();
            paint.setColor(citrix.android.app.Activity.getResources(m_ActParent).getColor(R.color.officeview_draw_tts_selection_color));
            paint.setStrokeWidth(2);

            if (startline == endline) {
                int startX = (int) getLayout().getPrimaryHorizontal(startPos) + marginLeft;
                int endX = (int) getLayout().getPrimaryHorizontal(endPos) + marginLeft;
                int nowY = getLayout().getLineBottom(startline) + marginTop;

                getDrawingRect(rect);
                rect.bottom -= Utils.dipToPixel(getContext(), 48);
                // Single line: a line above the visible top scrolls to the line top. A line below
                // the usable bottom scrolls it into view and draws the underline two stroke widths
                // above that bottom.
                if (rect.top > nowY - getLineHeight()) {
                    scrollTo(0, nowY - getLineHeight());
                } else if (nowY > rect.bottom) {
                    scrollTo(0, nowY - rect.height() + (int) paint.getStrokeWidth() * 2);
                    nowY = rect.bottom - (int) paint.getStrokeWidth() * 2;
                }

                canvas.drawLine(startX, nowY, endX, nowY, paint);
            } else {
                int nowY = 0;
                int iPos = 0;
                for (int i = startline; i <= endline; i++) {
                    int startX = 0;
                    int endX = 0;
                    if (i == startline) {
                        startX = (int) getLayout().getPrimaryHorizontal(startPos) + marginLeft;
                        endX = getWidth() - marginLeft;
                    } else if (i == endline) {
                        startX = marginLeft;
                        endX = (int) getLayout().getPrimaryHorizontal(endPos) + marginLeft;
                    } else {
                        startX = marginLeft;
                        endX = getWidth() - marginLeft;
                    }
                    nowY = getLayout().getLineBottom(i) + marginTop;
                    canvas.drawLine(startX, nowY, endX, nowY, paint);
                    iPos++;
                }

                getDrawingRect(rect);
                rect.bottom -= Utils.dipToPixel(getContext(), 48);
                // Multiple lines: scrolling uses the last underline y and the number of underlined
                // lines times the line height.
                if (rect.top > nowY - getLineHeight() * iPos) {
                    scrollTo(0, nowY - getLineHeight() * iPos);
                } else if (nowY > rect.bottom) {
                    scrollTo(0, nowY - rect.height() + getLineHeight() * iPos);
                }

            }

            canvas.restore();
        }
    }

    /**
     * Returns a new flipped copy; the source bitmap is left for the caller to recycle.
     */
    private Bitmap makeReverseBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(1, -1); // 상하 -1, 좌우 1
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /**
     * Set once a pre-draw passes without being blocked.
     */
    boolean bPreDraw = false;

    @Override
    public boolean onPreDraw() {
        // While the selection spans as many lines as the view can show, the TextView pre-draw step
        // is skipped.
        if (isSelectionOverBound()) {
            return true;
        }
        bPreDraw = true;
        return super.onPreDraw();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        // The first scroll after a programmatic change only re-arms the flag. This keeps scrolls
        // caused by loading text from switching blocks.
        if (!m_bEnableScroll) {
            m_bEnableScroll = true;
            return;
        }

        m_nScrollY = t;

        // The signed scroll step drives block switching: positive means moving down.
        changeBlock(t - oldt);


        if (m_TextContainer instanceof TextEditorInterface && !getLoadingProgress()) {

            ((TextEditorInterface) m_TextContainer).setTitleText();
            ((TextEditorInterface) m_TextContainer).adjustEditScroll(m_nScrollY);

            // In landscape, any handled scroll hides the action bar.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ((TextEditorInterface) m_TextContainer).actionBarVisible(false);
            }

            if (((TextEditorInterface) m_TextContainer).getShowMode() != 4) {
                ((TextEditorInterface) m_TextContainer).setScrollThumbTimer();
            }
        }

        notifyPageMove();
    }

    private int  mCurrentPage = 0;
    /**
     * Reports the block index as a page only when it differs from the last one reported.
     * mCurrentPage starts at 0, so block 0 is not reported on first load.
     */
    private void notifyPageMove() {
        IPageInfo pageInfo = InterfaceManager.getInstance().getSdkInterface().mIPageInfo;

        if (pageInfo != null) {
            if (mCurrentPage != getCurBlock()) {
                mCurrentPage = getCurBlock();

                pageInfo.onPageMove(mCurrentPage, getBlockCount());
            }
        }
    }

    /**
     * The window holds the previous block, then the current one, then the next one. The current
     * block therefore starts after the previous block's character count and ends after its own
     * count, or at the text end for the last block. A negative count is replaced with 3000. With
     * counts of 3000 and 2500 for blocks 1 and 2, block 2 spans 3000 to 5500.
     */
    private void setCurBlockBound() {
        if (m_nCurBlock != 0) {
            m_nBlockStartOffset = m_BufferManager.getBlockCharCount(m_nCurBlock - 1);
            if (m_nBlockStartOffset < 0)
                m_nBlockStartOffset = 3000;

            if (m_nCurBlock != m_BufferManager.getBlockCount() - 1) {
                if (m_BufferManager.getBlockCharCount(m_nCurBlock) < 0) {
                    m_nBlockEndOffset = m_nBlockStartOffset + 3000;
                } else {
                    m_nBlockEndOffset = m_nBlockStartOffset + m_BufferManager.getBlockCharCount(m_nCurBlock);
                }
            } else
                m_nBlockEndOffset = this.length();
        } else {
            m_nBlockStartOffset = 0;

            if (m_nCurBlock != m_BufferManager.getBlockCount() - 1) {
                m_nBlockEndOffset = m_BufferManager.getBlockCharCount(m_nCurBlock);
                if (m_nBlockEndOffset < 0)
                    m_nBlockEndOffset = 3000;
            } else
                m_nBlockEndOffset = this.length();
        }
    }

    /**
     * Converts the block bounds to pixel positions and switches blocks when the visible rect
     * passes them. A step of 5 px or less never switches. With unsaved buffer changes, the buffer
     * is reloaded in the background first, and the switch waits for a later scroll.
     */
    public void changeBlock(int dt) {
        Rect rect = new Rect();
        getDrawingRect(rect);

        int startOffset = getLineTopForOffset(m_nBlockStartOffset, true);
        int endOffset = getLineBottomForOffset(m_nBlockEndOffset, true);

        if (dt > 5 && rect.bottom > endOffset &&
                m_nCurBlock < m_BufferManager.getBlockCount() - 1 && !m_bPreBlockLoad) {
            if (getBufferChanged()) {
                if (!getLoadingProgress())
                    new LoadBufferProgress().start();
            } else {
                loadNextBlock(true, true);
            }
        } else if (dt < -5 && rect.top < startOffset &&
                m_nCurBlock > 0 && !m_bNextBlockLoad) {
            if (getBufferChanged()) {
                if (!getLoadingProgress())
                    new LoadBufferProgress().start();
            } else {
                loadPreBlock(true, true);
            }
        } else {
            // A scroll step that switches nothing clears both load flags, so the next step can
            // switch again in either direction.
            m_bNextBlockLoad = false;
            m_bPreBlockLoad = false;
        }
    }

    public void setChanged(boolean bChange) {
        // Ignored while the flag is false, the text is empty and there is no undo history. When it
        // applies, show modes other than 2 to 5 are switched to 1 on the UI thread, for both true
        // and false.
        if (m_bChanged || getText().length() != 0 || hasAnyUndoRedo()) {
            m_bChanged = bChange;
            if ((m_TextContainer instanceof TextEditorInterface)
                    && ((TextEditorInterface) m_TextContainer).getShowMode() != 2
                    && ((TextEditorInterface) m_TextContainer).getShowMode() != 3
                    && ((TextEditorInterface) m_TextContainer).getShowMode() != 4
                    && ((TextEditorInterface) m_TextContainer).getShowMode() != 5) {
                m_ActParent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((TextEditorInterface) m_TextContainer).setShowMode(1);
                    }
                });
            }
        }
    }

    public boolean hasAnyUndoRedo() {
        return m_UndoRedoMgr.hasMoreRedo() || m_UndoRedoMgr.hasMoreUndo();
    }

    public boolean isChanged() {
        return m_bChanged;
    }

    /**
     * Reads a saved "caret|block" record stored under the base64 of the SHA hash of the path, for
     * example "120|3". A missing record, or a caret that does not parse, keeps caret 0 and the
     * current block.
     */
    public void setReadInfo(String path, String encodingType) {

        Activity a = getActParent();
        int caretPos = 0;
        SharedPreferences sharedPreferences = citrix.android.app.Activity.getSharedPreferences(a, "textinfo", Activity.MODE_PRIVATE);
        String saved_path = Utils.encryptSHA(path);
        String base64path = Base64.encodeToString(saved_path.getBytes(), Base64.DEFAULT);
        String info = sharedPreferences.getString(base64path, "notexist");
        StringTokenizer st = new StringTokenizer(info, "|");

        if (!info.equals("notexist")) {
            try {
                int savedCaretPos = Integer.parseInt(st.nextToken());
                m_nCurBlock = Integer.parseInt(st.nextToken());
                caretPos = savedCaretPos;
            } catch (NumberFormatException e) {
            }
        }

        // Files that isASCFile reports always load as UTF-8, whatever encoding is passed.
        if (((TextEditorInterface) m_TextContainer).isASCFile()) {
            m_BufferManager.setLoadingEncoding("UTF-8");
        } else {
            m_BufferManager.setLoadingEncoding(encodingType);
        }
        // OpenProgress shows its dialog in its constructor, so this must be called on the UI
        // thread.
        new OpenProgress(caretPos, path).start();

    }

    public void directReload(String path, int encoderIndex) {

        String encoding;

        // Indices 0 and 1 both select the first supported charset; index n above 1 selects entry
        // n-1. Only detectable charsets that this runtime supports are counted.
        if (encoderIndex != 0) {
            encoderIndex = encoderIndex - 1;
        }

        String[] BOMEncodings = CharsetDetector.getAllDetectableCharsets();
        ArrayList<String> prestoreCharsetList = new ArrayList<String>();
        for (String encode : BOMEncodings) {
            if (Charset.isSupported(encode))
                prestoreCharsetList.add(encode);
        }
        encoding = prestoreCharsetList.get(encoderIndex);

        m_BufferManager.setLoadingEncoding(encoding);
        new OpenProgress(0, path).start();

    }

    /**
     * Returns the offset at the start of the first line shown. Once scrolled, it takes the line
     * after the one at the visible top, so a partly hidden line is skipped. It returns -1 when
     * there is no layout yet.
     */
    public int getCurrentTopCaret() {
        int currentTopCaret = -1;

        try {
            int marginTop = getTotalPaddingTop();
            int lineNum = 0;
            Rect rect = new Rect();
            getDrawingRect(rect);
            if (rect.top != 0) {
                lineNum = getLayout().getLineForVertical(rect.top + marginTop) + 1;
            }
            currentTopCaret = getLayout().getLineStart(lineNum);
        } catch (NullPointerException e) {
            currentTopCaret = -1;
        }

        return currentTopCaret;
    }

    /**
     * Removes the caret record stored for this path, using the same key derivation as setReadInfo,
     * then lets the container store the display position.
     */
    public void saveTextInfo(String path) {
        SharedPreferences sharedPreferences = citrix.android.app.Activity.getSharedPreferences(getActParent(), "textinfo", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String saved_path = Utils.encryptSHA(path);
        String base64path = Base64.encodeToString(saved_path.getBytes(), Base64.DEFAULT);

        if (!(sharedPreferences.getString(base64path, "notexist").equals("notexist"))) {
            editor.remove(base64path);
            editor.apply();
        }
        ((TextEditorInterface) m_TextContainer).setLastDisplayPosition();
    }

    public boolean saveProcess(String strFile, boolean bOverwrite, boolean bFolderSave, boolean isTemp) {

        // The temporary-save flag is set only around the save call itself.
        if (isTemp) {
            m_BufferManager.setIsTempSave(true);
        }
        boolean bRet = m_BufferManager.processSave(strFile, bOverwrite, bFolderSave);
        if (isTemp) {
            m_BufferManager.setIsTempSave(false);
        }
        // A failed save returns at once and keeps the undo history.
        if (!bRet)
            return bRet;
        // After a real save, undo history is cleared unless the config keeps it, and composition
        // tracking is reset.
        if (false == isTemp) {
            if (!B2BConfig.USE_UndoRedoAfterSave())
                m_UndoRedoMgr.clearCommand();
            m_bComposedText = false;
            m_bNonFirstCompose = false;
        }

        return bRet;
    }

    public int getCurBlock() {
        return m_nCurBlock;
    }

    /**
     * Recomputes the window bounds; this must follow every change of block or window text.
     */
    public void setCurBlock(int block) {
        m_nCurBlock = block;
        setCurBlockBound();
    }

    public int getBlockCount() {
        return m_BufferManager.getBlockCount();
    }

    public void loadBlock(int block, boolean isTitle) {
        // An out-of-range block falls back to block 0.
        if (block < 0 || block >= m_BufferManager.getBlockCount())
            block = 0;

        // A neighbouring block uses the incremental loaders without the scroll fix and puts the
        // caret at the window start.
        if (block == m_nCurBlock + 1) {
            loadNextBlock(isTitle, false);
            setSelection(0);
        } else if (block == m_nCurBlock - 1) {
            loadPreBlock(isTitle, false);
            setSelection(0);
        } else {
            // Any other block rebuilds the window: the block text first, then its neighbours
            // around it. Insert is disabled so the setText is not recorded as an edit.
            m_bEnableInsert = false;
            setText(m_BufferManager.getBlockText(block));
            setSelection(0);
            addBoundBlockText(block);
            setCurBlock(block);

            // Both load flags are set so changeBlock does not switch again straight away in either
            // direction.
            m_bNextBlockLoad = true;
            m_bPreBlockLoad = true;

            if ((m_TextContainer instanceof TextEditorInterface) && isTitle) {
                ((TextEditorInterface) m_TextContainer).setTitleText();
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT &&
                        ((TextEditorInterface) m_TextContainer).getShowMode() != 2 &&
                        ((TextEditorInterface) m_TextContainer).getShowMode() != 3 &&
                        ((TextEditorInterface) m_TextContainer).getShowMode() != 4 &&
                        ((TextEditorInterface) m_TextContainer).getShowMode() != 5) {
                    ((TextEditorInterface) m_TextContainer).setShowMode(1);
                }
            }
        }
    }

    /**
     * Moves the window forward one block while keeping the same text on screen. The old current
     * block becomes the first block of the new window, so scrolling to its previous distance below
     * the old block start keeps the view still.
     */
    public void loadNextBlock(boolean isTitle, boolean displayFixFlag) {
        if (this.getSelectEnd() - this.getSelectBegin() != 0) {
            ToastManager.INSTANCE.onMessage(getContext(), R.string.te_changeblockselectedrange);
        }
        m_bEnableInsert = false;

        int startOffsetY = getLineTopForOffset(m_nBlockStartOffset, true);
        int remainOffsetY = this.getScrollY() - startOffsetY;


        // A caret past the current block end keeps its distance past that end, otherwise it goes
        // to the start. With a caret at 6100 and an end at 6000, it lands 100 into the new current
        // block, for example at 3100.
        int startOffset = getSelectBegin() > m_nBlockEndOffset ? getSelectBegin() - m_nBlockEndOffset : 0;

        int ttsOffset = m_nTTSEnd - m_nBlockEndOffset;

        addBoundNextBlockText(m_nCurBlock + 1);
        setCurBlock(m_nCurBlock + 1);
        try {
            setSelection(startOffset + m_nBlockStartOffset);
        } catch (IndexOutOfBoundsException e) {
            setSelection(0);
        }
        // Cleared here so the scroll from the text change or from scrollTo is ignored, and cleared
        // again at the end so one further scroll is ignored as well.
        m_bEnableScroll = false;

        // In TTS mode, reading resumes at the new caret, moved on by however far the TTS end was
        // past the old block end.
        if (((TextEditorInterface) m_TextContainer).getShowMode() == 4) {
            int ttsStartOffset = getSelectBegin();
            if (ttsOffset > 0) {
                ttsStartOffset = ttsStartOffset + ttsOffset;
            }
            ((TextEditorInterface) m_TextContainer).getTTSManager().setTTSStartPos(ttsStartOffset);
            setTTSSelection(ttsStartOffset, ttsStartOffset);
        }

        if (displayFixFlag) {
            scrollTo(0, remainOffsetY);
            m_nScrollY = remainOffsetY;
        }

        m_bNextBlockLoad = true;
        if ((m_TextContainer instanceof TextEditorInterface) && isTitle) {
            ((TextEditorInterface) m_TextContainer).setTitleText();
            if (citrix.android.content.Context.getResources(getContext()).getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT &&
                    ((TextEditorInterface) m_TextContainer).getShowMode() != 2 &&
                    ((TextEditorInterface) m_TextContainer).getShowMode() != 3 &&
                    ((TextEditorInterface) m_TextContainer).getShowMode() != 4 &&
                    ((TextEditorInterface) m_TextContainer).getShowMode() != 5)
                ((TextEditorInterface) m_TextContainer).setShowMode(1);
        }
        m_bEnableScroll = false;
    }

    /**
     * Moves the window back one block. The new block is prepended, so the old scroll position plus
     * the top of the new current block keeps the same text on screen. m_bFling stops setSelection
     * from scrolling to the caret.
     */
    public void loadPreBlock(boolean isTitle, boolean displayFixFlag) {
        if (this.getSelectEnd() - this.getSelectBegin() != 0) {
            ToastManager.INSTANCE.onMessage(getContext(), R.string.te_changeblockselectedrange);
        }
        m_bFling = true;
        m_bEnableInsert = false;

        int remainOffsetY = this.getScrollY();
        // The caret keeps its distance from the current block start. The move is skipped when it
        // would pass the text end, and a negative position becomes 0.
        int startOffset = getSelectEnd() - m_nBlockStartOffset;

        addBoundPreBlockText(m_nCurBlock - 1);
        setCurBlock(m_nCurBlock - 1);
        startOffset = startOffset + m_nBlockStartOffset;
        if (startOffset < this.length()) {
            if (startOffset < 0) startOffset = 0;
            setSelection(startOffset);
        }
        m_bEnableScroll = false;
        if (displayFixFlag) {
            int startOffsetY = getLineTopForOffset(m_nBlockStartOffset, true);

            scrollTo(0, remainOffsetY + startOffsetY);
            m_nScrollY = remainOffsetY + startOffsetY;
        }

        m_bPreBlockLoad = true;
        if ((m_TextContainer instanceof TextEditorInterface) && isTitle) {
            ((TextEditorInterface) m_TextContainer).setTitleText();
            if (citrix.android.content.Context.getResources(getContext()).getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT &&
                    ((TextEditorInterface) m_TextContainer).getShowMode() != 2 &&
                    ((TextEditorInterface) m_TextContainer).getShowMode() != 3 &&
                    ((TextEditorInterface) m_TextContainer).getShowMode() != 4 &&
                    ((TextEditorInterface) m_TextContainer).getShowMode() != 5)
                ((TextEditorInterface) m_TextContainer).setShowMode(1);
        }
        m_bEnableScroll = false;
        m_bFling = true;
    }

    /**
     * Receives each text change as start, before and count. After the first change of a
     * composition, changes become replacements. Otherwise an equal length replaces, growth inserts
     * and shrinkage deletes. A change that would bring the buffer's changed length to 3000 or more
     * goes through ChangeBufferProgress, so a changed length of 2998 plus 3 new characters is
     * threaded.
     */
    public void changedText(final CharSequence s, final int start, final int before, final int count) {
        if (m_bEnableInsert) {

            if (getLoadingProgress())
                return;

            setChanged(true);
            // The window bounds are refreshed before the offsets are converted, because earlier
            // edits may have changed the block counts.
            setCurBlock(m_nCurBlock);

            if (m_bComposedText && m_bNonFirstCompose) {
                processComposingText(s, start, before, count);
                return;
            }
            if (count == before) {
                String changedString = getText().toString().substring(start, start + count);
                replaceBuffer(m_nCurBlock, start, start + before, changedString);
            } else if (count > before) {
                if ((m_BufferManager.getBufferChangedLen() + (count - before)) >= 3000)
                    new ChangeBufferProgress(true, s, start, before, count).start();
                else
                    insertText(s, start, before, count);

            } else {
                if ((m_BufferManager.getBufferChangedLen() + (before - count)) >= 3000)
                    new ChangeBufferProgress(false, s, start, before, count).start();
                else
                    deleteText(s, start, before, count);

            }
            // The first change of a composition has been handled the normal way; later ones go to
            // processComposingText.
            if (m_bComposedText && false == m_bNonFirstCompose) {
                m_bNonFirstCompose = true;
            }
        } else {
            m_bEnableInsert = true;
        }
    }

    /**
     * Before an insert that replaced existing characters, the replaced range is written to the
     * buffer if it differs from the buffer's copy.
     */
    private void checkBeforeDiff(CharSequence s, int start, int before) {
        CharSequence checkString = s.subSequence(start, start + before);

        String curBlockString = getSubBufferText(m_nCurBlock, start, start + before);
        if (curBlockString.compareTo(checkString.toString()) != 0)
            replaceBuffer(m_nCurBlock, start, start + before, checkString.toString());
    }

    public void insertText(final CharSequence s, final int start, final int before, final int count) {
        checkBeforeDiff(s, start, before);
        // The new characters are those past the replaced prefix. With start 10, before 2 and count
        // 5, the 3 characters at 12 to 15 are inserted at 12.
        CharSequence strInsert = s.subSequence(start + before, start + count);

        insertBuffer(m_nCurBlock, start + before, count - before, strInsert.toString());

        // When the window grows past the block start plus 3000, a caret beyond that point loads
        // the next block. Otherwise, text more than 6000 past the block end rebuilds the window
        // around the same caret.
        if (getText().length() > m_nBlockStartOffset + 3000) {
            if (getSelectBegin() > m_nBlockStartOffset + 3000 - 1) {
                loadNextBlock(false, true);
            } else if (length() > m_nBlockEndOffset + 6000) {
                int saveSelectBegin = getSelectBegin();
                loadBlock(m_nCurBlock, false);
                setSelection(saveSelectBegin);
            }
        }
    }

    public void deleteText(final CharSequence s, final int start, final int before, final int count) {
        // The removed text is read from the buffer before deletion so the undo entry can restore
        // it.
        String deleteString = getSubBufferText(m_nCurBlock, start + count, start + before);
        deleteBuffer(m_nCurBlock, start + count, start + before, deleteString);

        // A caret before the block start loads the previous block. Text shorter than the block end
        // rebuilds the window, keeping the caret.
        if (getSelectBegin() < m_nBlockStartOffset) {
            loadPreBlock(false, true);
        } else if (length() < m_nBlockEndOffset) {
            int saveSelectBegin = getSelectBegin();
            loadBlock(m_nCurBlock, false);
            setSelection(saveSelectBegin);
        }
    }

    public void setFontSize(int fontSize) {
        // Sets the size in dip at twice the given value, plus 4 before doubling when the config
        // asks for it. Size 12 becomes 24 dip, or 32 dip with the config. m_handler must exist, so
        // initialize comes first.
        m_bNowChangeFontsize = true;

        if (B2BConfig.USE_CheckTxtFontSize()) fontSize += 4;

        setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize * 2);

        m_handler.post(new Runnable() {
            @Override
            public void run() {
                m_bNowChangeFontsize = false;
            }
        });
    }

    public void setFontColor(int color) {
        setTextColor(color);
    }

    public int getFontColor() {
        return getCurrentTextColor();
    }

    /** The colour the background theme set; transparent while no colour background is drawn. */
    public int getBGColor() {
        return getBackground() instanceof ColorDrawable ? ((ColorDrawable) getBackground()).getColor() : 0;
    }

    /** Off takes the control's own background away (kept, for when it is turned on again). */
    public void setDrawBackground(boolean draw) {
        if (draw) {
            if (m_HiddenBackground != null) {
                setBackground(m_HiddenBackground);
                m_HiddenBackground = null;
            }
        } else if (getBackground() != null) {
            m_HiddenBackground = getBackground();
            setBackground(null);
        }
    }

    public void setBackgroundTheme(int theme) {

        // Only theme 0 sets colours and m_theme. The 25 px side padding is applied for every
        // value.
        switch (theme) {
            case 0:
                m_theme = 0;
                setBackgroundColor(getResources().getColor(R.color.te_text_background));
                setFontColor(getResources().getColor(R.color.te_textcolor_yellow));
                break;
        }
        setPadding(25, 0, 25, 0);
    }

    public int getBackgroundTheme() {
        return m_theme;

    }

    /**
     * Undo clears the non-first composition flag and redo sets it again. Both return the
     * CommandManager result, which callers treat as a document offset, or as -1 for nothing to
     * show.
     */
    public int undo() {

        if (m_bComposedText && m_bNonFirstCompose) {
            m_bNonFirstCompose = false;
        }

        return m_UndoRedoMgr.undo();
    }

    public int redo() {

        if (m_bComposedText && false == m_bNonFirstCompose) {
            m_bNonFirstCompose = true;

        }
        return m_UndoRedoMgr.redo();
    }

    /**
     * Converts the document offset to a block and an in-block offset, loads that block and places
     * the caret there. The fling flag is cleared first so the caret can scroll into view.
     */
    public void undoRedoViewProcess(int startPos, int offset) {
        m_bFling = false;

        int block = m_BufferManager.getBlockIndexFromOffset(offset);
        int blockOffset = m_BufferManager.getBlockOffsetFromOffset(offset);
        loadBlock(block, false);
        setSelection(blockOffset + m_nBlockStartOffset);
    }

    public boolean hasMoreUndo() {
        return m_UndoRedoMgr.hasMoreUndo();
    }

    public boolean hasMoreRedo() {
        return m_UndoRedoMgr.hasMoreRedo();
    }

    public void setToastPopupState(int state) {
        m_nToastPopupState = state;
    }

    public Activity getActParent() {
        return m_ActParent;
    }

    public TextEditorInterface getEditorContainer() {
        return (TextEditorInterface) m_TextContainer;
    }

    public int getShowMode() {
        return ((TextEditorInterface) m_TextContainer).getShowMode();
    }

    /**
     * The runnable inflates the popup layout fresh on every run, so its items reflect the current
     * selection and clipboard. If no item is visible, nothing is shown. If the selection is off
     * screen, the popup is dismissed. If it is already showing, it is moved; otherwise it is
     * shown. Showing it hides the "more" popup.
     */
    private void toastPopupHandlerInitialize() {
        m_ToastPopup = new ToastPopup(this);
        m_toastPopupRunnable = new Runnable() {

            @Override
            public void run() {
                LayoutInflater toastInflater = (LayoutInflater) citrix.android.app.Activity.getSystemService(m_ActParent, Context.LAYOUT_INFLATER_SERVICE);
                toastPopupView = toastInflater.inflate(R.layout.te_toastpopup, null);


                m_ToastPopup.setContentView(toastPopupView);
                m_ToastPopup.setListener(m_ToastPopupListener);


                if (setToastPopupEventListener(m_ToastPopup, toastPopupView)) {
                    toastPopupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    int[] pointArr = new int[2];
                    boolean bFlag = getPozOfPopupwindow(pointArr, toastPopupView.getMeasuredWidth(), toastPopupView.getMeasuredHeight());

                    if (bFlag) {
                        if (m_morePopup != null && m_morePopup.isShowing()) {
                            m_morePopup.dismiss();
                        }
                    }
                    if (m_ToastPopup.isShowing() && bFlag) {
                        m_ToastPopup.getPopup().update(pointArr[0], pointArr[1], m_ToastPopup.getPopup().getWidth(), m_ToastPopup.getPopup().getHeight());
                    } else if (bFlag) {
                        m_ToastPopup.showToastPopup(0, pointArr[0], pointArr[1]);
                    } else {
                        m_ToastPopup.dismiss();
                    }

                }
            }
        };
    }

    private void morePopupHandlerInitialize() {
        m_morePopup = new ToastPopup(this);

        // Rebuilds the "more" layout each time, then moves the popup if showing or shows it
        // otherwise. The placement result is not checked, so it is shown even for an off-screen
        // selection.
        m_moretoastPopupRunnable = new Runnable() {
            @Override
            public void run() {
                setMorePopupLayout();

                int[] pointArr = new int[2];
                getPozOfPopupwindow(pointArr, morePopupView.getMeasuredWidth(), morePopupView.getMeasuredHeight());

                if (m_morePopup.isShowing()) {
                    m_morePopup.getPopup().update(pointArr[0], pointArr[1], m_morePopup.getPopup().getWidth(), m_morePopup.getPopup().getHeight());
                } else {
                    m_morePopup.showToastPopup(2, pointArr[0], pointArr[1]);
                }
            }
        };
    }

    private View morePopupView = null;

    private void setMorePopupLayout() {
        // Each item's width is kept between 132.33 and 219.33 dp.
        float density = Utils.dipToPx(m_ActParent, 1.0f);
        LayoutInflater toastInflater = (LayoutInflater) citrix.android.app.Activity.getSystemService(m_ActParent, Context.LAYOUT_INFLATER_SERVICE);
        morePopupView = toastInflater.inflate(R.layout.te_morepopup, null);
        TextView tvTTS = (TextView) citrix.android.view.View.findViewById(morePopupView, R.id.tvmoreTTS);
        TextView tvShare = (TextView) citrix.android.view.View.findViewById(morePopupView, R.id.tvShare);
        TextView tvSearch = (TextView) citrix.android.view.View.findViewById(morePopupView, R.id.tvSearch);

        tvTTS.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvSearch.setOnClickListener(this);

        tvTTS.setMaxWidth((int) (density * 219.33f));
        tvTTS.setMinWidth((int) (density * 132.33f));

        tvShare.setMaxWidth((int) (density * 219.33f));
        tvShare.setMinWidth((int) (density * 132.33f));

        tvSearch.setMaxWidth((int) (density * 219.33f));
        tvSearch.setMinWidth((int) (density * 132.33f));

        // With no selection, the TTS item shows the selected-text title, while share and search
        // are hidden.
        if (getSelectEnd() - getSelectBegin() == 0) {
            tvTTS.setText(citrix.android.app.Activity.getResources(m_ActParent).getString(R.string.te_tts_title_selected));
            tvShare.setVisibility(View.GONE);
            tvSearch.setVisibility(View.GONE);
        }

        if ((getShowMode() == 2) || (getShowMode() == 3)) {
            tvTTS.setVisibility(View.GONE);
        }

        // Search is hidden when no activity can handle a web search.
        if (!Utils.isIntentSafe(Intent.ACTION_WEB_SEARCH, m_ActParent)) {
            tvSearch.setVisibility(View.GONE);
        }

        morePopupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int WIDTH = morePopupView.getMeasuredWidth();

        // The popup is capped at 436/720 of the screen width, using the height value in landscape.
        // For example, 1080 px gives 654.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = getResources().getDisplayMetrics().heightPixels;
        }
        int size = (resizePixelByWidth(screenWidth, 436));
        m_morePopup.setContentView(morePopupView);
        if (WIDTH >= size) {
            m_morePopup.setMorePopupWidth(size);
            morePopupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        } else {
            m_morePopup.setMorePopupWidth(WIDTH);
        }

        // Config switches are applied last, so they override the visibility chosen above.
        if (!B2BConfig.USE_ShareMenu()) {
            tvShare.setVisibility(View.GONE);
        }

        if (!B2BConfig.USE_WebSearchMenu()) {
            tvSearch.setVisibility(View.GONE);
        }

        if (!B2BConfig.USE_TTSMenu()) {
            tvTTS.setVisibility(View.GONE);
        }
    }

    /**
     * Writes a window position for a popup of the given size into pointArr. It returns false only
     * when the selection lies entirely outside the visible rect; after that check it always
     * returns true.
     */
    private boolean getPozOfPopupwindow(int[] pointArr, int wid, int hei) {
        int[] pos = new int[2];
        getLocationInWindow(pos);

        Rect selrect = getSelectionRect();
        Rect rect = new Rect();
        getDrawingRect(rect);

        // The horizontal centre is taken before the rect is moved into view coordinates; only its
        // top and bottom are shifted by the scroll.
        int centerX = selrect.left + (selrect.width() / 2);

        selrect.bottom = selrect.bottom - rect.top;
        selrect.top = selrect.top - rect.top;

        if (selrect.bottom < 0 || selrect.top > rect.height()) {
            return false;
        }

        int selectStartLine = getLayout().getLineForOffset(getSelectBegin());
        int selectEndLine = getLayout().getLineForOffset(getSelectEnd());
        // A selection over several lines centres the popup across the view; a single-line
        // selection centres it on the selection.
        if (selectStartLine != selectEndLine) {
            pointArr[0] = (getWidth() - wid) / 2;
        } else {
            pointArr[0] = centerX - (wid / 2);
        }

        // Fixed dp gaps used to keep the popup clear of the selection and of the handles.
        int toastHeightDlg = Utils.dipToPixel(getContext(), 26.5f);
        int toastWidthDlg = Utils.dipToPixel(getContext(), 13.0f);
        int margin = Utils.dipToPixel(getContext(), 6.0f);

        int check = Utils.dipToPixel(getContext(), getTextSize());
        int startSelX = (int) getLayout().getPrimaryHorizontal(getSelectionStart()) + getTotalPaddingLeft();
        int endSelX = (int) getLayout().getPrimaryHorizontal(getSelectionEnd()) + getTotalPaddingLeft();
        int centerXPos = (getWidth() - wid) / 2;
        int centerYPos = pos[1] + (rect.height() / 2) - (hei / 2);

        if (m_nToastPopupState == 0) {

            // Selection state, several lines: above if there is more room above and the popup
            // fits, otherwise below if it fits, otherwise beside the start or end of the
            // selection, otherwise the view centre.
            if (selectStartLine != selectEndLine) {
                if (getHeight() - selrect.bottom < selrect.top && selrect.top > toastHeightDlg + margin + hei) {
                    pointArr[1] = pos[1] + selrect.top - hei - toastHeightDlg - margin;
                } else if (getHeight() - selrect.bottom > toastHeightDlg + margin + hei) {
                    pointArr[1] = pos[1] + selrect.bottom + toastHeightDlg + margin;
                } else {
                    int sizeLimitOfLeftAndRight = wid + toastWidthDlg + margin;
                    if (startSelX > sizeLimitOfLeftAndRight) {
                        selrect.top += check;
                    }
                    if (rect.right - endSelX > sizeLimitOfLeftAndRight) {
                        selrect.bottom -= check;
                    }

                    if (getHeight() - selrect.bottom < selrect.top && selrect.top > hei) {
                        if (startSelX > sizeLimitOfLeftAndRight) {
                            pointArr[0] = startSelX - wid - toastWidthDlg - margin;
                            pointArr[1] = pos[1] + selrect.top - hei - toastHeightDlg - margin - check;
                        } else if (getWidth() - startSelX > wid + margin) {
                            pointArr[0] = startSelX + margin;
                            pointArr[1] = pos[1] + selrect.top - hei - toastHeightDlg - margin;
                        } else {
                            pointArr[0] = centerXPos;
                            pointArr[1] = centerYPos;
                        }
                    } else if (getHeight() - selrect.bottom > hei) {
                        if (rect.right - endSelX > sizeLimitOfLeftAndRight) {
                            pointArr[0] = endSelX + toastWidthDlg + margin;
                            pointArr[1] = pos[1] + selrect.bottom + toastHeightDlg + margin + check;
                        } else if (endSelX > wid + margin) {
                            pointArr[0] = endSelX - wid - margin;
                            pointArr[1] = pos[1] + selrect.bottom + toastHeightDlg + margin;
                        } else {
                            pointArr[0] = centerXPos;
                            pointArr[1] = centerYPos;
                        }
                    } else {
                        pointArr[1] = centerYPos;
                    }
                }

                // Clamped to the view top. If the popup is then taller than the space above the
                // selection, it goes to the centre.
                if (pointArr[1] < pos[1]) {
                    pointArr[1] = pos[1];

                    if (hei > selrect.top) {
                        pointArr[0] = centerXPos;
                        pointArr[1] = centerYPos;
                    }
                }

                // Clamped to the view bottom. If it would then cover the selection's bottom, it
                // goes to the centre.
                if (pointArr[1] + hei > pos[1] + rect.height()) {
                    pointArr[1] = pos[1] + rect.height() - hei;

                    if (pointArr[1] < pos[1] + selrect.bottom) {
                        pointArr[0] = centerXPos;
                        pointArr[1] = centerYPos;
                    }
                }
            } else {
                // Selection state, one line: above, below, left or right of the selection when the
                // popup fits there, otherwise at the top or bottom edge of the view.
                if (getHeight() - selrect.bottom < selrect.top && selrect.top > toastHeightDlg + margin + hei) {
                    pointArr[1] = pos[1] + selrect.top - hei - toastHeightDlg - margin;
                } else if (getHeight() - selrect.bottom > toastHeightDlg + margin + hei) {
                    pointArr[1] = pos[1] + selrect.bottom + toastHeightDlg + margin;
                } else if (getWidth() - selrect.right < selrect.left && selrect.left > wid + toastHeightDlg) {
                    pointArr[0] = selrect.left - wid - toastWidthDlg;
                    pointArr[1] = pos[1] + selrect.bottom + toastHeightDlg - hei;
                } else if (getWidth() - selrect.right > wid + toastHeightDlg) {
                    pointArr[0] = selrect.right + toastWidthDlg;
                    pointArr[1] = pos[1] + selrect.top - toastHeightDlg;
                } else {

                    if (getHeight() - selrect.bottom < selrect.top) {
                        pointArr[1] = pos[1];
                    } else {
                        pointArr[1] = pos[1] + rect.height() - hei;
                    }
                }
            }
        } else if (m_nToastPopupState == 1) {

            // Caret state: above or below when there is room, otherwise beside the caret with a
            // vertical offset.
            if (getHeight() - selrect.bottom < selrect.top && selrect.top > toastHeightDlg + margin) {
                pointArr[1] = pos[1] + selrect.top - hei - margin;
            } else if (getHeight() - selrect.bottom > margin + hei + toastHeightDlg) {
                pointArr[1] = pos[1] + selrect.bottom + margin + toastHeightDlg;
            } else {

                if (getWidth() - selrect.right < selrect.left && selrect.left > wid + toastHeightDlg) {
                    pointArr[0] = selrect.left - wid - toastWidthDlg;
                } else if (getWidth() - selrect.right > wid + toastHeightDlg) {
                    pointArr[0] = selrect.right + toastWidthDlg;
                }
                pointArr[1] = pos[1] + selrect.top - toastHeightDlg;
            }
        }
        // Final clamps keep the popup inside the view, then inside the window decor. The left-edge
        // clamp runs after the right-edge one, so -20 becomes 0 even when the popup is wider than
        // the window.
        if (pointArr[1] < pos[1]) {
            pointArr[1] = pos[1];
        }
        if (pointArr[1] + hei > pos[1] + rect.height()) {
            pointArr[1] = pos[1] + rect.height() - hei;
        }

        int nClientWidth = ((Activity) getContext()).getWindow().getDecorView().getWidth();
        int nClientHeight = ((Activity) getContext()).getWindow().getDecorView().getHeight();

        if (pointArr[0] + wid > nClientWidth) {
            pointArr[0] = nClientWidth - wid;
        }

        if (pointArr[0] < 0) {
            pointArr[0] = 0;
        }

        if (pointArr[1] + hei > nClientHeight) {
            pointArr[1] = nClientHeight - hei;
        }

        return true;
    }

    /**
     * Only the toast runnable is cancelled; a posted "more" popup still runs.
     */
    public void removePopupCallback() {

        if (m_toastPopupRunnable != null) {
            toastHandler.removeCallbacks(m_toastPopupRunnable);
        }

    }

    public void showToastPopup(float x, float y) {

        // In show mode 1 the keyboard is shown before the popup is posted.
        if (getShowMode() == 1) {
            showSoftKeyboard();
        }

        toastHandler.post(m_toastPopupRunnable);


    }

    public void showDelayToastPopup() {

        int n_delaytime;
        // The popup appears at once when the keyboard flag is already set outside show mode 1, and
        // after 650 ms otherwise.
        if ((isShowSoftKey()) && (getShowMode() != 1)) {
            n_delaytime = 0;
        } else {
            n_delaytime = 650;
        }

        if (getShowMode() == 1) {
            showSoftKeyboard();
        }

        toastHandler.postDelayed(m_toastPopupRunnable, n_delaytime);
    }

    public boolean isToastpopupShowing() {
        if (m_ToastPopup != null) {
            if (m_ToastPopup.isShowing()) {
                return true;
            }
        }
        return false;
    }

    public boolean isMorepopupShowing() {
        if (m_morePopup != null) {
            if (m_morePopup.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The keyboard is hidden only if the "more" popup was showing.
     */
    public void dismissPopup() {
        if (m_ToastPopup != null) {
            if (m_ToastPopup.isShowing()) {
                m_ToastPopup.dismiss();
            }
        }
        if (m_morePopup != null) {
            if (m_morePopup.isShowing()) {
                m_morePopup.dismiss();
                hideSoftKeyboard();
            }
        }
    }

    public void dismissPopupNotHideKeyboard() {
        if (m_ToastPopup != null) {
            if (m_ToastPopup.isShowing()) {
                m_ToastPopup.dismiss();
            }
        }
        if (m_morePopup != null) {
            if (m_morePopup.isShowing()) {
                m_morePopup.dismiss();
            }
        }

    }

    /**
     * Reloads the buffer on a worker thread, then applies an edit that would have pushed the
     * buffer's changed length past its limit. The constructor runs on the caller's thread, shows a
     * dialog that cannot be cancelled, and sets the loading flag so changedText ignores edits in
     * the meantime.
     */
    private class ChangeBufferProgress extends Thread {
        private ProgressDialog pd = null;
        private CharSequence s = null;
        private boolean insertFlag = true;
        private int start;
        private int before;
        private int count;

        ChangeBufferProgress(boolean insert, final CharSequence s, final int start, final int before, final int count) {
            insertFlag = insert;
            this.s = s;
            this.start = start;
            this.before = before;
            this.count = count;
            pd = DlgFactory.getInstance().createSimpleProgressDlg(m_ActParent, 0, R.string.dm_progress_loading);
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            setLoadingProgress(true);
        }

        @Override
        public void run() {
            loadBuffer();
            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    // The loading flag is cleared before the edit is applied, so insertText and
                    // deleteText are not blocked by it.
                    pd.dismiss();
                    setLoadingProgress(false);
                    if (insertFlag) {
                        insertText(s, start, before, count);
                    } else {
                        deleteText(s, start, before, count);
                    }
                }
            });
        }
    }

    /**
     * Reloads the buffer behind a modal dialog. changeBlock starts it; the block switch itself
     * happens on a later scroll.
     */
    private class LoadBufferProgress extends Thread {
        private ProgressDialog pd = null;

        LoadBufferProgress() {
            pd = DlgFactory.getInstance().createSimpleProgressDlg(m_ActParent, 0, R.string.dm_progress_loading);
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            setLoadingProgress(true);
        }

        @Override
        public void run() {
            loadBuffer();
            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    pd.dismiss();
                    setLoadingProgress(false);
                }
            });
        }
    }

    /**
     * Opens the file behind a cancellable dialog. Cancelling sets the buffer manager's stop flag
     * and makes the dismiss listener skip the thumbnail. The constructor must run on the UI
     * thread; run loads on the worker and then finishes on the handler.
     */
    private class OpenProgress extends Thread {
        private int nCurCaretPos = 0;
        String strFilePath = "";

        OpenProgress(int nCurpos, String path) {
            nCurCaretPos = nCurpos;
            strFilePath = path;
            String filename = strFilePath.substring(strFilePath.lastIndexOf("/") + 1);
            m_pd = ProgressDialog.show(getContext(), filename, citrix.android.content.Context.getResources(getContext()).getString(R.string.dm_progress_loading));
            m_pd.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!m_isLoadingCanceled) {
                        ((TextEditorInterface)m_TextContainer).insertThumbnail();
                    }
                }
            });

            m_pd.setCancelable(true);
            m_pd.setCanceledOnTouchOutside(false);
            m_pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    m_isLoadingCanceled = true;
                    m_BufferManager.setStopFlag(true);
                }
            });
            setLoadingProgress(true);
        }

        @Override
        public void run() {
            // A failed load closes the activity.
            if (!m_BufferManager.initBufferFromFile(strFilePath)) {
                getActParent().finish();
                return;
            }

            m_handler.post(new Runnable() {
                @Override
                public void run() {

                    // A saved block beyond the file's block count resets both block and caret to
                    // 0.
                    if (m_nCurBlock >= m_BufferManager.getBlockCount()) {
                        m_nCurBlock = 0;
                        nCurCaretPos = 0;
                    }
                    m_BufferManager.loadBuffer(m_nCurBlock);

                    String fileText = m_BufferManager.getBlockText(m_nCurBlock);
                    // Insert is disabled so the setText below is not recorded. It is left enabled
                    // only for an empty last block at caret 0.
                    m_bEnableInsert = nCurCaretPos == 0 && m_nCurBlock == m_BufferManager.getBlockCount() - 1 && fileText.equals("");


                    setText(fileText);

                    addBoundBlockText(m_nCurBlock);

                    // A saved caret beyond the loaded text falls back to 0.
                    try {
                        setSelection(nCurCaretPos);
                    } catch (IndexOutOfBoundsException e) {
                        setSelection(0);
                    }
                    setCurBlockBound();
                    stopFling();

                    ((TextEditorInterface) m_TextContainer).setTitleText();

                    // Marks the document unchanged, which can also switch the show mode to 1.
                    setChanged(false);
                    ((TextEditorInterface) m_TextContainer).returnLastDisplayPosition();
                    m_pd.dismiss();
                    // The large-file message is posted so it appears after the dialog has gone.
                    m_handler.post(new Runnable() {
                        @Override
                        public void run() {
                            TextEditorInterface textEditor = (TextEditorInterface) m_TextContainer;
                            if (textEditor.isOver5mb()) {
                                textEditor.showOver5mbMsg();
                            }
                        }
                    });
                    setLoadingProgress(false);

                    notifyPageMove();

                    ((TextEditorInterface) m_TextContainer).onCloseOpenLoadingProgress();
                }
            });
        }
    }

    public boolean isSelectAllSupport() {
        boolean bRet = true;
        // Select-all is offered only when the whole document has at most 9000 characters.
        if (m_BufferManager.getTotalTextLength() > 9000)
            bRet = false;
        return bRet;
    }

    public boolean isTextSelection() {

        boolean bRet = false;
        if (getSelectEnd() != getSelectBegin()) {
            bRet = true;
        }
        return bRet;
    }

    public void doPaste() {
        new PasteProgress().start();

    }

    /**
     * Fills the toast popup: chooses the selection or caret state, sets which items are visible
     * and enabled, and attaches press-style touch handlers that act on release only inside the
     * item. Returns whether any item remains visible.
     */
    private boolean setToastPopupEventListener(final ToastPopup ppwnd, View view) {
        boolean bVisibility = false;
        final LinearLayout tvSelectAll = (LinearLayout) citrix.android.view.View.findViewById(view, R.id.tvSelectAll);
        final ImageView ivSelectAll = (ImageView) citrix.android.view.View.findViewById(view, R.id.ivSelectAll);
        final LinearLayout tvCut = (LinearLayout) citrix.android.view.View.findViewById(view, R.id.tvCut);
        final LinearLayout tvCopy = (LinearLayout) citrix.android.view.View.findViewById(view, R.id.tvCopy);
        final LinearLayout tvPaste = (LinearLayout) citrix.android.view.View.findViewById(view, R.id.tvPaste);
        final LinearLayout tvMore = (LinearLayout) citrix.android.view.View.findViewById(view, R.id.tvMore);

        if (hasSelection()) {
            m_nToastPopupState = 0;
        } else {
            m_nToastPopupState = 1;
        }

        // Select-all is disabled for large or empty text; with empty text and no selection, "more"
        // is hidden too.
        if (isSelectAllSupport() == false) {
            tvSelectAll.setEnabled(false);
            ivSelectAll.setEnabled(false);
        }

        if (getText().toString().equals("")) {
            tvSelectAll.setEnabled(false);
            ivSelectAll.setEnabled(false);
            if ((m_nToastPopupState == 1) && (getSelectEnd() - getSelectBegin() == 0)) {
                tvMore.setVisibility(View.GONE);
            }
        }

        if (getSelectEnd() - getSelectBegin() == 0) {
            tvCut.setVisibility(View.GONE);
            tvCopy.setVisibility(View.GONE);

        } else {
            tvCut.setVisibility(View.VISIBLE);
            tvCopy.setVisibility(View.VISIBLE);
            tvPaste.setVisibility(View.VISIBLE);
            tvMore.setVisibility(View.VISIBLE);

        }

        // In edit view mode, paste is hidden when the clipboard has no text, and a
        // NullPointerException from that check is treated the same way. A caret popup with
        // select-all gone is then dismissed.
        if (((TextEditorInterface) m_TextContainer).getViewMode() == 0) {
            try {
                if (!hasText()) {
                    tvPaste.setVisibility(View.GONE);
                    if ((m_nToastPopupState == 1) && (tvSelectAll.getVisibility() == View.GONE)) {
                        ppwnd.dismiss();
                    }
                }
            } catch (NullPointerException e) {
                tvPaste.setVisibility(View.GONE);
                if ((m_nToastPopupState == 1) && (tvSelectAll.getVisibility() == View.GONE)) {
                    ppwnd.dismiss();
                }
            }
        }

        switch (m_nToastPopupState) {
            case 0:
                // Selection state: view modes 1 and 2 offer no cut or paste. In show modes 2 and
                // 3, select-all is hidden.
                if (((TextEditorInterface) m_TextContainer).getViewMode() == 1 ||
                        ((TextEditorInterface) m_TextContainer).getViewMode() == 2) {
                    tvCut.setVisibility(View.GONE);
                    tvPaste.setVisibility(View.GONE);
                } else {
                    if (getShowMode() == 2 || getShowMode() == 3) {
                        tvCut.setVisibility(View.VISIBLE);
                        tvSelectAll.setVisibility(View.GONE);
                        if (hasText()) {
                            tvPaste.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tvCut.setVisibility(View.VISIBLE);
                        tvSelectAll.setVisibility(View.VISIBLE);
                        if (hasText()) {
                            tvPaste.setVisibility(View.VISIBLE);
                        }
                    }
                    tvCopy.setVisibility(View.VISIBLE);
                }
                break;
            // Caret state: cut is never shown. In show modes 2 and 3 select-all and paste go;
            // otherwise copy goes.
            case 1:
                tvCut.setVisibility(View.GONE);

                if (getShowMode() == 2 || getShowMode() == 3) {
                    tvSelectAll.setVisibility(View.GONE);
                    tvPaste.setVisibility(View.GONE);
                } else {
                    tvCopy.setVisibility(View.GONE);
                }

                tvMore.getVisibility();
                break;
            default:
                break;
        }

        // Outside edit mode, copy, cut and paste need a separate config switch.
        if ((((TextEditorInterface) m_TextContainer).getViewMode() != 0) && !(B2BConfig.USE_ViewCopyCutPaste())) {
            tvCopy.setVisibility(View.GONE);
            tvPaste.setVisibility(View.GONE);
            tvCut.setVisibility(View.GONE);
        }

        tvCut.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("NewApi")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean bTouch = true;
                int leftPadding = v.getPaddingLeft();
                int rightPadding = v.getPaddingRight();

                Rect r = new Rect();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        // Setting a background resource can replace the padding, so the horizontal
                        // padding read beforehand is put back, with vertical padding 0.
                        tvCut.setBackgroundResource(R.drawable.bg_pressed);
                        tvCut.setPadding(leftPadding, 0, rightPadding, 0);

                        break;

                    case MotionEvent.ACTION_MOVE:
                        v.getDrawingRect(r);
                        bTouch = r.contains((int) event.getX(), (int) event.getY());
                        if (bTouch) {
                            tvCut.setBackgroundResource(R.drawable.bg_pressed);
                        } else
                            tvCut.setBackgroundColor(citrix.android.app.Activity.getResources(m_ActParent).getColor(R.color.officeview_transparent));
                        break;

                    case MotionEvent.ACTION_UP:
                        // With a custom clipboard configured, the clipboard manager is swapped in
                        // before cutting.
                        if (B2BConfig.USE_CustomClipboard()) {
                            ClipboardManager cmc = (ClipboardManager) InterfaceManager.getInstance().getSdkInterface().mICustomService.getSystemService(Context.CLIPBOARD_SERVICE);
                            m_ClipboardMgr.setClipboardManager(cmc);
                        }
                        tvCut.setBackgroundColor(citrix.android.app.Activity.getResources(m_ActParent).getColor(R.color.officeview_transparent));
                        v.getDrawingRect(r);
                        bTouch = r.contains((int) event.getX(), (int) event.getY());
                        if (bTouch) {

                            tvCut.playSoundEffect(SoundEffectConstants.CLICK);
                            onCut();
                            dismissPopup();

                        }
                        break;
                }
                return true;
            }
        });

        tvCopy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean bTouch = true;
                int leftPadding = v.getPaddingLeft();
                int rightPadding = v.getPaddingRight();
                Rect r = new Rect();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        tvCopy.setBackgroundResource(R.drawable.bg_pressed);
                        tvCopy.setPadding(leftPadding, 0, rightPadding, 0);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        v.getDrawingRect(r);
                        bTouch = r.contains((int) event.getX(), (int) event.getY());
                        if (bTouch) {
                            tvCopy.setBackgroundResource(R.drawable.bg_pressed);
                        } else
                            tvCopy.setBackgroundColor(citrix.android.app.Activity.getResources(m_ActParent).getColor(R.color.officeview_transparent));

                        break;

                    case MotionEvent.ACTION_UP:
                        if (B2BConfig.USE_CustomClipboard()) {
                            ClipboardManager cmc = (ClipboardManager) InterfaceManager.getInstance().getSdkInterface().mICustomService.getSystemService(Context.CLIPBOARD_SERVICE);
                            m_ClipboardMgr.setClipboardManager(cmc);
                        }
                        tvCopy.setBackgroundColor(citrix.android.app.Activity.getResources(m_ActParent).getColor(R.color.officeview_transparent));
                        v.getDrawingRect(r);
                        bTouch = r.contains((int) event.getX(), (int) event.getY());
                        if (bTouch) {

                            tvCopy.playSoundEffect(SoundEffectConstants.CLICK);
                            onCopy();
                            dismissPopup();
                        }
                        break;
                }
                return true;
            }
        });

        tvPaste.setOnTouchListener(new View.OnTouchListener() {
            boolean bTouch = true;
            Rect r = new Rect();

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int leftPadding = v.getPaddingLeft();
                int rightPadding = v.getPaddingRight();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        tvPaste.setBackgroundResource(R.drawable.bg_pressed);
                        tvPaste.setPadding(leftPadding, 0, rightPadding, 0);
                        break;

                    case MotionEvent.ACTION_UP:
                        if (B2BConfig.USE_CustomClipboard()) {
                            ClipboardManager cmc = (ClipboardManager) InterfaceManager.getInstance().getSdkInterface().mICustomService.getSystemService(Context.CLIPBOARD_SERVICE);
                            m_ClipboardMgr.setClipboardManager(cmc);
                        }
                        tvPaste.setBackgroundColor(citrix.android.app.Activity.getResources(m_ActParent).getColor(R.color.officeview_transparent));
                        v.getDrawingRect(r);
                        bTouch = r.contains((int) event.getX(), (int) event.getY());
                        if (!bTouch) {
                            break;
                        }
                        ppwnd.dismiss();
                        tvPaste.playSoundEffect(SoundEffectConstants.CLICK);
                        // The paste runs on a worker thread behind its own dialog.
                        new PasteProgress().start();
                        dismissPopup();
                        // falls through to refresh the pressed state
                    case MotionEvent.ACTION_MOVE:
                        v.getDrawingRect(r);
                        bTouch = r.contains((int) event.getX(), (int) event.getY());
                        if (bTouch) {
                            tvPaste.setBackgroundResource(R.drawable.bg_pressed);
                        } else
                            tvPaste.setBackgroundColor(citrix.android.app.Activity.getResources(m_ActParent).getColor(R.color.officeview_transparent));
                        break;
                }
                return true;
            }
        });

        tvMore.setOnTouchListener(new View.OnTouchListener() {
            boolean bTouch = true;
            Rect r = new Rect();

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int leftPadding = v.getPaddingLeft();
                int rightPadding = v.getPaddingRight();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        tvMore.setBackgroundResource(R.drawable.bg_pressed);
                        tvMore.setPadding(leftPadding, 0, rightPadding, 0);
                        break;
                    case MotionEvent.ACTION_UP:
                        tvMore.setBackgroundColor(citrix.android.app.Activity.getResources(m_ActParent).getColor(R.color.officeview_transparent));
                        v.getDrawingRect(r);
                        bTouch = r.contains((int) event.getX(), (int) event.getY());
                        if (bTouch) {

                            ppwnd.dismiss();
                            ((TextEditorInterface) m_TextContainer).dismissPopup();
                            hideSoftKeyboard();
                            tvMore.playSoundEffect(SoundEffectConstants.CLICK);
                            // The coordinates come from the toast popup listener, which stored the
                            // toast's reported size.
                            showMorePanel(m_morepopupCoordinate[0], m_morepopupCoordinate[1]);
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        v.getDrawingRect(r);
                        bTouch = r.contains((int) event.getX(), (int) event.getY());
                        if (bTouch) {
                            tvMore.setBackgroundResource(R.drawable.bg_pressed);
                        } else
                            tvMore.setBackgroundColor(citrix.android.app.Activity.getResources(m_ActParent).getColor(R.color.officeview_transparent));
                        break;
                }

                return true;
            }
        });

        tvSelectAll.setOnTouchListener(new View.OnTouchListener() {
            boolean bTouch = true;
            Rect r = new Rect();

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int leftPadding = v.getPaddingLeft();
                int rightPadding = v.getPaddingRight();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        tvSelectAll.setBackgroundResource(R.drawable.bg_pressed);
                        tvSelectAll.setPadding(leftPadding, 0, rightPadding, 0);
                        break;
                    case MotionEvent.ACTION_UP:
                        tvSelectAll.setBackgroundColor(citrix.android.app.Activity.getResources(m_ActParent).getColor(R.color.officeview_transparent));
                        v.getDrawingRect(r);
                        bTouch = r.contains((int) event.getX(), (int) event.getY());
                        if (bTouch) {
                            ppwnd.dismiss();
                            tvSelectAll.playSoundEffect(SoundEffectConstants.CLICK);
                            // Selects all text in the window only, then reopens the popup in the
                            // selection state.
                            EditCtrl.this.setSelection(0, getText().length());
                            dismissPopup();
                            setToastPopupState(0);
                            showToastPopup(0, 0);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        v.getDrawingRect(r);
                        bTouch = r.contains((int) event.getX(), (int) event.getY());
                        if (bTouch) {
                            tvSelectAll.setBackgroundResource(R.drawable.bg_pressed);
                        } else
                            tvSelectAll.setBackgroundColor(citrix.android.app.Activity.getResources(m_ActParent).getColor(R.color.officeview_transparent));
                        break;
                }

                return true;
            }
        });

        // Read-only mode, or disabled copy/paste, hides every editing item whatever was decided
        // above.
        if (B2BConfig.USE_ReadOnly() || !B2BConfig.USE_CopyCutPaste()) {
            tvSelectAll.setVisibility(View.GONE);
            tvCopy.setVisibility(View.GONE);
            tvPaste.setVisibility(View.GONE);
            tvCut.setVisibility(View.GONE);
        }

        // "More" is hidden when none of share, web search or TTS is enabled.
        if (!B2BConfig.USE_ShareMenu() && !B2BConfig.USE_WebSearchMenu() && !B2BConfig.USE_TTSMenu()) {
            tvMore.setVisibility(View.GONE);
        }

        bVisibility = (tvSelectAll.getVisibility() != View.VISIBLE && tvCut.getVisibility() != View.VISIBLE && tvCopy.getVisibility() != View.VISIBLE && tvPaste.getVisibility() != View.VISIBLE && tvMore.getVisibility() != View.VISIBLE) ? false : true;

        return bVisibility;

    }

    /**
     * Tests a point in view coordinates, shifted by the scroll, against each selected line's rect.
     * Returns false when nothing is selected.
     */
    public boolean isFitSelectText(float x, float y) {

        Rect tmpRect = new Rect();
        getDrawingRect(tmpRect);

        int selectStart = getSelectBegin();
        int selectEnd = getSelectEnd();

        if (selectEnd - selectStart > 0) {
            boolean bTouch = true;

            int selectStartLine = getLayout().getLineForOffset(selectStart);
            int selectEndLine = getLayout().getLineForOffset(selectEnd);
            int marginLeft = getTotalPaddingLeft();
            int marginTop = getTotalPaddingTop();
            Rect selrect = new Rect();

            if (selectStartLine == selectEndLine) {
                selrect.left = (int) getLayout().getPrimaryHorizontal(selectStart) + marginLeft;
                selrect.right = (int) getLayout().getPrimaryHorizontal(selectEnd) + marginLeft;
                selrect.top = getLayout().getLineTop(selectStartLine) + marginTop;
                selrect.bottom = getLayout().getLineBottom(selectStartLine) + marginTop;

                bTouch = selrect.contains(tmpRect.left + (int) x, tmpRect.top + (int) y);

            } else {
                for (int i = selectStartLine; i <= selectEndLine; i++) {
                    if (i == selectStartLine) {
                        selrect.left = (int) getLayout().getPrimaryHorizontal(selectStart) + marginLeft;
                        selrect.right = getWidth() - marginLeft;
                    } else if (i == selectEndLine) {
                        selrect.left = marginLeft;
                        selrect.right = (int) getLayout().getPrimaryHorizontal(selectEnd) + marginLeft;
                    } else {
                        selrect.left = marginLeft;
                        selrect.right = getWidth() - marginLeft;
                    }

                    selrect.top = getLayout().getLineTop(i) + marginTop;
                    selrect.bottom = getLayout().getLineBottom(i) + marginTop;

                    bTouch = selrect.contains(tmpRect.left + (int) x, tmpRect.top + (int) y);
                    if (bTouch)
                        break;
                }
            }

            return bTouch;
        } else {
            return false;
        }
    }

    /**
     * Bounding rect from the top of the start line to the bottom of the end line and from the
     * start x to the end x, in content coordinates. sort swaps the edges when the end x lies left
     * of the start x.
     */
    private Rect getSelectionRect() {
        int selectStart = getSelectBegin();
        int selectEnd = getSelectEnd();

        Rect rt = new Rect();
        rt.top = 0;
        rt.bottom = 0;
        rt.left = 0;
        rt.right = 0;

        Layout lt = getLayout();

        if (lt != null) {
            rt.top = getLineTopForOffset(selectStart, true);
            rt.left = (int) lt.getPrimaryHorizontal(selectStart);

            rt.bottom = getLineBottomForOffset(selectEnd, true);

            rt.right = (int) lt.getPrimaryHorizontal(selectEnd);
            rt.offset(getTotalPaddingLeft(), 0);
            rt.sort();
        }

        return rt;
    }

    public void onCut() {
        String cutString = getText().toString().substring(getSelectBegin(), getSelectEnd());

        // With a secure clipboard configured, the text may be transformed before it reaches the
        // clipboard.
        if (B2BConfig.USE_SecureClipboard()) {
            cutString = InterfaceManager.getInstance().getSdkInterface().mISecureClipboard.setBeforeCopyCut(cutString);
        }
        ClipData clip = ClipData.newPlainText("", cutString);
        m_ClipboardMgr.setPrimaryClip(clip);
        // Deleting from the Editable reaches changedText, which updates the buffer and undo
        // history.
        getText().delete(getSelectBegin(), getSelectEnd());
        m_UndoRedoMgr.setOneWord();
        if (B2BConfig.USE_Clipboard_Notification()) {
            B2BConfig.notifyClipboardStatus(true, 0, false, cutString);
        }
    }

    public void onCopy() {

        String copyString = getText().toString().substring(getSelectBegin(), getSelectEnd());
        if (B2BConfig.USE_SecureClipboard()) {
            copyString = InterfaceManager.getInstance().getSdkInterface().mISecureClipboard.setBeforeCopyCut(copyString);
        }
        ClipData clip = ClipData.newPlainText("", copyString);
        m_ClipboardMgr.setPrimaryClip(clip);
        if (B2BConfig.USE_Clipboard_Notification()) {
            B2BConfig.notifyClipboardStatus(true, 0, false, copyString);
        }

        // Copy confirms with a toast; cut does not.
        Toast.makeText(mContext, getResources().getString(R.string.copy_has_done), Toast.LENGTH_SHORT).show();
        if (B2BConfig.USE_ClipboardCallBack() == true) {
            InterfaceManager.getInstance().getSdkInterface().mICopyPaste.afterCopy(copyString, null);
        }

    }

    private void onTabKeyDown() {
        int startIndex = getSelectBegin();
        int endIndex = getSelectEnd();

        // The delete and the tab insert are grouped as one undo action.
        setUndoOneAction(true);

        getText().delete(startIndex, endIndex);

        getText().insert(startIndex, String.format("%c", Character.valueOf('\t')));
        setUndoOneAction(false);
    }

    /**
     * Runs on the paste worker thread and writes to the buffer, not to the displayed text. Returns
     * the document offset just after the pasted text, for example 50 + 10 = 60 in block 0, or -1
     * when the clipboard has no text.
     */
    protected int onPaste() {

        ClipData clipData = m_ClipboardMgr.getPrimaryClip();

        if (clipData == null || clipData.getItemCount() == 0 || clipData.getItemAt(0) == null || clipData.getItemAt(0).getText() == null) {
            return -1;
        }

        String clipboardText = clipData.getItemAt(0).getText().toString();

        if (B2BConfig.USE_Clipboard_Notification()) {
            B2BConfig.notifyClipboardStatus(false, 0, true, clipboardText);
        }

        clipboardText = m_ClipboardMgr.getPrimaryClip().getItemAt(0).getText().toString();

        if (B2BConfig.USE_SecureClipboard()) {
            clipboardText = InterfaceManager.getInstance().getSdkInterface().mISecureClipboard.setBeforePaste(clipboardText);
        }


        int startIndex = getSelectBegin();
        int endIndex = getSelectEnd();

        int pos = -1;
        setUndoOneAction(true);

        // A selection is removed from the buffer first, so the paste replaces it, and delete plus
        // insert form one undo action.
        if (endIndex - startIndex > 0) {
            String deleteString = getSubBufferText(m_nCurBlock, startIndex, endIndex);
            deleteBuffer(m_nCurBlock, startIndex, endIndex, deleteString);

        }

        insertBuffer(m_nCurBlock, startIndex, clipboardText.length(), clipboardText);

        setUndoOneAction(false);
        m_UndoRedoMgr.setOneWord();
        if (m_nCurBlock == 0) {
            pos = startIndex + clipboardText.length();
        } else {
            // Outside block 0, the block's start offset in the file is added to the window offset.
            pos = m_BufferManager.getBlockStartOffsetInFile(m_nCurBlock) + startIndex + clipboardText.length();
        }
        if (B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.FASOO) {
            if (B2BConfig.USE_Clipboard_Notification()) {
                B2BConfig.notifyClipboardStatus(false, 0, false, clipboardText);
            }
        }
        return pos;
    }

    protected void pasteViewProcess(int pos) {
        int block;
        int blockOffset;
        // A new file maps the offset with a fixed 3000 characters per block, so 7250 is block 2,
        // offset 1250. Other files use the buffer manager's block table.
        if (isNewFile()) {
            block = pos / 3000;
            blockOffset = pos % 3000;
        } else {
            block = m_BufferManager.getBlockIndexFromOffset(pos);
            blockOffset = m_BufferManager.getBlockOffsetFromOffset(pos);
        }
        loadBlock(block, false);
        try {
            setSelection(blockOffset + m_nBlockStartOffset);
        } catch (IndexOutOfBoundsException e) {
            // A caret beyond the window text goes to its end.
            setSelection(getText().toString().length());
        }
        setChanged(true);

    }

    public boolean hasText() {
        // With user paste enabled, the secure clipboard decides whether there is content;
        // otherwise the clipboard manager does, and a missing manager means no text.
        if (B2BConfig.USE_UserPasteEnable() == true) {
            return InterfaceManager.getInstance().getSdkInterface().mISecureClipboard.hasContent();
        } else {
            if (m_ClipboardMgr != null)
                return citrix.android.text.ClipboardManager.hasText(m_ClipboardMgr);
            else
                return false;
        }
    }

    public void showMorePanel(int moretoastX, int moretoastY) {
        hideSoftKeyboard();
        // Shown 300 ms after the keyboard is told to hide.
        toastHandler.postDelayed(m_moretoastPopupRunnable, 300);
    }

    public void OnSearchMenu() {

        ArrayList<String> items = new ArrayList<String>();
        PopupViewerSearchAdapter adapter = new PopupViewerSearchAdapter(m_ActParent, R.layout.popup_search_list_item, items);
        // Item 0 is web search and item 1 is the encyclopedia lookup; mOnClickListener relies on
        // this order.
        items.add(citrix.android.app.Activity.getResources(m_ActParent).getString(R.string.dm_google));
        items.add(citrix.android.app.Activity.getResources(m_ActParent).getString(R.string.dm_wikipedia));

        AlertDialog.Builder builder = new PhAlertDialog.Builder(m_ActParent, PhAlertDialog.getAlertDialogTheme());
        builder.setTitle(R.string.string_filemanager_search_hint);
        builder.setAdapter(adapter, mOnClickListener);

        // The dialog is kept in m_ad so getAlertDialog can return it.
        m_ad = builder.show();

        ListView listView = m_ad.getListView();
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.dlg_divideline_color)));
        listView.setDividerHeight(Utils.dipToPixel(m_ActParent, 0.5f));

        m_ad.setCanceledOnTouchOutside(false);

    }

    /**
     * Shares the selection as plain text through a chooser. Empty selections send no text, and
     * nothing is launched unless the container is a TextEditorInterface.
     */
    private void onShare() {
        Intent intent = citrix.android.content.Intent.createObject(Intent.ACTION_SEND);
        citrix.android.content.Intent.setType(intent, "text/plain");
        citrix.android.content.Intent.setFlags(intent, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        String selText = getText().toString().substring(getSelectBegin(), getSelectEnd());
        if (selText != null && selText.length() > 0) {
            citrix.android.content.Intent.putExtra(intent, Intent.EXTRA_TEXT, selText);
        }

        if (m_TextContainer instanceof TextEditorInterface) {
            citrix.android.app.Activity.startActivity(m_ActParent, citrix.android.content.Intent.createChooser(intent, citrix.android.content.Context.getResources(getContext()).getString(R.string.cm_btn_send)));
        }
    }

    private void onSearch(String text, int which) {
        String strSearch = text.trim();
        switch (which) {
            case 0:
                Intent searchIntent = citrix.android.content.Intent.createObject(Intent.ACTION_WEB_SEARCH);

                // Web search is started only when some activity resolves the intent; otherwise
                // nothing happens.
                boolean isSafe = PackageManager.queryIntentActivities(citrix.android.app.Activity.getPackageManager(m_ActParent), searchIntent, 0).size() > 0;

                if (isSafe) {
                    citrix.android.content.Intent.putExtra(searchIntent, SearchManager.QUERY, strSearch);
                    citrix.android.content.Context.startActivity(getContext(), searchIntent);
                }

                break;
            case 1:
                // The lookup site uses the language of the current locale, or "en" if there is
                // none.
                Locale cLocale = citrix.android.content.Context.getResources(getContext()).getConfiguration().locale;
                String lang = cLocale.getLanguage();
                if (null == lang) lang = "en";
                Intent wikiIntent = citrix.android.content.Intent.createObject(Intent.ACTION_VIEW, Uri.parse(buildLookupUrl(strSearch.trim(), lang)));

                citrix.android.content.Context.startActivity(getContext(), wikiIntent);
                break;
        }
    }

    /**
     * URLEncoder turns spaces into '+', which is replaced with %20 for a path segment, so "hello
     * world" becomes hello%20world. Returns null if UTF-8 is unavailable.
     */
    private String buildLookupUrl(String lookup, String language) {
        String query = null;
        try {
            query = "http://" + language + ".wikipedia.org/wiki/" + URLEncoder.encode(lookup, "UTF-8");
            query = query.replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            CMLog.trace(new Throwable().getStackTrace());
        }
        return query;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvmoreTTS) {
            CharSequence charSeq = ((TextView) v).getText();
            String strTTS = charSeq.toString();
            // The TTS item's label decides the mode: the whole-text label selects mode 1 and the
            // selected-text label mode 2. Any other label keeps the current mode.
            if (strTTS.equals(getResources().getString(R.string.te_tts_title_whole))) {
                getEditorContainer().setTTSMode(1);
            } else if (strTTS.equals(getResources().getString(R.string.te_tts_title_selected))) {
                getEditorContainer().setTTSMode(2);
            }
            ((TextEditorInterface) m_TextContainer).getTTSManager().onTTS();
            m_morePopup.dismiss();
        } else if (id == R.id.tvShare) {
            m_morePopup.dismiss();
            // The keyboard is hidden using the focused view's token before the share chooser
            // opens.
            EvUtil.hideIme(m_ActParent, m_ActParent.getCurrentFocus().getWindowToken());
            onShare();
        } else if (id == R.id.tvSearch) {
            m_morePopup.dismiss();
            OnSearchMenu();
        }

    }


    public void setTTSStartSelection() {

        int startline = 0;

        int marginTop = getTotalPaddingTop();
        Rect rect = new Rect();
        getDrawingRect(rect);
        if (rect.top > 0) {
            startline = getLayout().getLineForVertical(rect.top + marginTop);
        }

        m_nTTSStart = getLayout().getLineStart(startline);

        m_nTTSEnd = m_nTTSStart;

    }

    public void setTTSSelection(int startpos, int lastpos) {
        m_nTTSStart = startpos;
        m_nTTSEnd = lastpos;

    }

    public int getTTSSelectStart() {
        return m_nTTSStart;
    }

    public int getTTSSelectEnd() {
        return m_nTTSEnd;
    }

    /**
     * Selects the run of text between the nearest space or newline on either side of the touched
     * offset. In "ab cd\nef", offset 4 finds a space at 2 and a newline at 5, so "cd" at 3 to 5 is
     * selected. With no separator after the offset, the selection runs to the end of the text.
     */
    public void setSelectWord(int x, int y) {

        int offset = getTouchOffset(x, y);
        int allStringLen = getText().length();

        String wordSymbol = "\n";
        int selectStart = getText().toString().lastIndexOf(wordSymbol, offset - 1);
        int TempselectStart = getText().toString().lastIndexOf(" ", offset - 1);
        if (selectStart <= TempselectStart) {
            selectStart = TempselectStart;
        }

        int selectEnd = getText().toString().indexOf(wordSymbol, offset);
        int TempselectEnd = getText().toString().indexOf(" ", offset);

        if (TempselectEnd == -1) {
            TempselectEnd = getText().length();
        }

        selectStart = selectStart + 1;
        if (selectEnd < TempselectEnd && selectEnd != -1) {
            selectEnd = selectEnd;
        } else {
            selectEnd = TempselectEnd;
        }

        setSelection(selectStart, selectEnd);


    }

    /**
     * Converts a point in view coordinates to a text offset, adding the scroll and removing the
     * padding.
     */
    public int getTouchOffset(int x, int y) {
        int marginTop = getTotalPaddingTop();
        int marginLeft = getTotalPaddingLeft();
        Rect rect = new Rect();
        getDrawingRect(rect);
        int line = getLayout().getLineForVertical(rect.top + y - marginTop);
        return getLayout().getOffsetForHorizontal(line, rect.left + x - marginLeft);

    }

    /**
     * Hit box for the start handle, larger than the bitmap: 92 px wide from 76 px left of the
     * caret x, and 95 px tall. For example, a handle at x 200 gives 124 to 216. On the first line
     * the box sits below the line, where the flipped handle is drawn.
     */
    public boolean isFitTouchSelectionStart(int x, int y) {

        Rect tmpRect = new Rect();
        getDrawingRect(tmpRect);

        Rect tmpSelectRect = getSelectBoundRect(true);
        Rect selectRect = new Rect();
        selectRect.left = tmpSelectRect.left - 16 - 60;
        Layout lt = getLayout();
        if (lt == null) {
            return false;
        }
        if (lt.getLineForOffset(getSelectBegin()) == 0) {
            selectRect.top = tmpSelectRect.bottom;
        } else {
            selectRect.top = tmpSelectRect.top - 55 + 15 - 40;
        }
        selectRect.right = selectRect.left + 32 + 60;
        selectRect.bottom = selectRect.top + 55 + 40;

        return (selectRect.contains((tmpRect.left + x), (tmpRect.top + y)));

    }

    /**
     * Hit box for the end handle or caret handle: 76 px each side of the caret x. It starts 40 px
     * above the line bottom, or sits above the line when the handle is drawn flipped.
     */
    public boolean isFitTouchSelectionEnd(int x, int y) {

        Rect tmpRect = new Rect();
        getDrawingRect(tmpRect);

        Rect tmpSelectRect = getSelectBoundRect(false);
        Rect selectRect = new Rect();
        selectRect.left = tmpSelectRect.left - 16 - 60;

        Rect tmpRect2 = new Rect();
        getDrawingRect(tmpRect2);

        Layout lt = getLayout();
        if (lt == null) {
            return false;
        }
        if (lt.getLineForOffset(getSelectEnd()) == getLineCount() - 1 && getLineCount() != 1 && tmpRect2.top != 0) {
            selectRect.top = tmpSelectRect.top - 55 + 15 - 40;
        } else {
            selectRect.top = tmpSelectRect.bottom - 40;
        }

        selectRect.right = tmpSelectRect.right + 16 + 60;
        selectRect.bottom = selectRect.top + 55 + 40;

        return (selectRect.contains((tmpRect.left + x), (tmpRect.top + y)));

    }

    public boolean isSelStartDown() {
        return m_bSelStartDown;
    }

    public boolean isSelEndDown() {
        return m_bSelEndDown;
    }

    /**
     * Swaps which handle counts as grabbed; with neither grabbed, the start handle becomes
     * grabbed.
     */
    public void selDownChange() {
        if (m_bSelStartDown) {
            m_bSelStartDown = false;
            m_bSelEndDown = true;
        } else {
            m_bSelStartDown = true;
            m_bSelEndDown = false;
        }

    }

    public boolean hideSoftKeyboard() {

        try {
            // The flags are cleared before the IME call, so they stay cleared even when hiding
            // throws, in which case it returns false.
            m_bShowSoftKeyboard = false;
            m_bShowCursor = false;
            ImmManager imm = new ImmManager(m_ActParent);
            imm.hideForcedIme();
            imm.removeKeyboardCallback();

        } catch (Exception e) {

            CMLog.trace(new Throwable().getStackTrace());
            return false;
        }
        return true;
    }

    public boolean showSoftKeyboard() {
        // Only edit view mode 0 shows the keyboard; other modes return false without touching the
        // flags.
        if (((TextEditorInterface) m_TextContainer).getViewMode() != 0) {
            return false;
        }
        try {
            m_bShowSoftKeyboard = true;
            invalidate();

            ImmManager imm = new ImmManager(m_ActParent);
            imm.showForcedIme();

        } catch (Exception e) {

            CMLog.trace(new Throwable().getStackTrace());
            return false;
        }
        return true;
    }

    public boolean showSoftKeyboard(int flags) {
        if (((TextEditorInterface) m_TextContainer).getViewMode() != 0) {
            return false;
        }
        try {
            m_bShowSoftKeyboard = true;
            invalidate();

            ImmManager imm = new ImmManager(m_ActParent);
            imm.showForcedIme(flags);

        } catch (Exception e) {

            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean isShowSoftKey() {
        return m_bShowSoftKeyboard;
    }

    public void setShowSoftKeyBoard(boolean show) {
        m_bShowSoftKeyboard = show;
    }

    public boolean isShowCursor() {
        return m_bShowCursor;
    }

    public void setShowCursor(boolean show) {
        m_bShowCursor = show;
    }

    public boolean isTexteditorInstance() {
        boolean bIsTextEditor = false;

        if (m_TextContainer instanceof TextEditorInterface) {
            bIsTextEditor = true;
        }

        return bIsTextEditor;
    }

    /**
     * Maps window offsets to a block. Offsets before the current block start go to the previous
     * block unchanged, since that block starts the window. Offsets past the current block end go
     * to the next block, minus the end. Others are made relative to the current start. With bounds
     * 3000 to 5800, 6000 becomes offset 200 of the next block and 4000 becomes 1000. An offset
     * equal to the end stays in the current block.
     */
    public void replaceBuffer(int block, int start, int end, String str) {
        if (start < m_nBlockStartOffset) {
            --block;
        } else if (start > m_nBlockEndOffset) {
            ++block;
            start -= m_nBlockEndOffset;
            end -= m_nBlockEndOffset;
        } else {
            start -= m_nBlockStartOffset;
            end -= m_nBlockStartOffset;
        }

        // The undo entry is recorded before the buffer changes, then the bounds are recomputed
        // because block counts may have changed.
        m_UndoRedoMgr.replaceCommand(block, str, start, end - start, false);
        m_BufferManager.replaceMemBuffer(str, block, start, end);
        setCurBlockBound();
    }

    public void insertBuffer(int block, int start, int before, String str) {
        if (start < m_nBlockStartOffset) {
            --block;
        } else if (start > m_nBlockEndOffset) {
            ++block;
            start -= m_nBlockEndOffset;
        } else
            start -= m_nBlockStartOffset;

        // The before argument is the inserted length recorded in the undo entry.
        m_UndoRedoMgr.addCommand(block, str, start, before, false);
        m_BufferManager.insertMemBuffer(str, block, start);
        setCurBlockBound();
    }

    public void deleteBuffer(int block, int start, int end, String str) {
        // An empty range returns without an undo entry.
        if (start == end)
            return;

        if (start < m_nBlockStartOffset) {
            --block;
        } else if (start > m_nBlockEndOffset) {
            ++block;
            start -= m_nBlockEndOffset;
            end -= m_nBlockEndOffset;
        } else {
            start -= m_nBlockStartOffset;
            end -= m_nBlockStartOffset;
        }

        m_UndoRedoMgr.addCommand(block, str, start, end - start, true);
        m_BufferManager.deleteMemBuffer(block, start, end);
        setCurBlockBound();
    }

    /**
     * Reads block text using the same offset mapping as replaceBuffer; an empty range returns "".
     */
    public String getSubBufferText(int tmp, int start, int end) {
        if (start == end)
            return "";

        int block = tmp;
        if (start < m_nBlockStartOffset) {
            --block;
        } else if (start > m_nBlockEndOffset) {
            ++block;
            start -= m_nBlockEndOffset;
            end -= m_nBlockEndOffset;
        } else {
            start -= m_nBlockStartOffset;
            end -= m_nBlockStartOffset;
        }

        return m_BufferManager.getSubBufferText(block, start, end);
    }

    /**
     * Returns the block's text with its neighbours around it, like the window, reading from the
     * buffer. The buffer is reloaded around the block if a neighbour is outside the loaded range.
     * Out-of-range blocks give "".
     */
    public String getBlockBufferText(int block) {
        if (block < 0 || block > getBlockCount() - 1)
            return "";

        int start = m_BufferManager.getBufferBlockStart();
        int end = m_BufferManager.getBufferBlockEnd();

        if ((block > 0 && block - 1 < start) ||
                (block < m_BufferManager.getBlockCount() - 1 && block + 1 > end))
            m_BufferManager.loadBuffer(block);

        int length = m_BufferManager.getBlockCharCount(block);
        String strBuffer = m_BufferManager.getSubBufferText(block, 0, length);

        if (block > 0) {
            length = m_BufferManager.getBlockCharCount(block - 1);
            strBuffer = m_BufferManager.getSubBufferText(block - 1, 0, length) + strBuffer;
        }

        if (block < m_BufferManager.getBlockCount() - 1) {
            length = m_BufferManager.getBlockCharCount(block + 1);
            strBuffer = strBuffer + m_BufferManager.getSubBufferText(block + 1, 0, length);
        }

        return strBuffer;
    }

    /**
     * Takes block-relative offsets and records two undo entries, removing the old text and then
     * inserting the new one.
     */
    public void replaceSubBuffer(int block, int start, int end, String str) {
        if (start == end)
            return;
        setChanged(true);

        String strBackup = m_BufferManager.getSubBufferText(block, start, end);
        m_UndoRedoMgr.addCommand(block, strBackup, start, strBackup.length(), true);
        m_UndoRedoMgr.addCommand(block, str, start, str.length(), false);
        m_BufferManager.replaceMemBuffer(str, block, start, end);
    }

    /**
     * The insert and delete helpers change the buffer without recording undo.
     */
    public void insertSubBuffer(int block, int offset, String str) {
        m_BufferManager.insertMemBuffer(str, block, offset);
    }

    public void deleteSubBuffer(int block, int start, int end) {
        if (start == end)
            return;

        m_BufferManager.deleteMemBuffer(block, start, end);
    }

    /**
     * Prepends the previous block and appends the next one. Each edit first clears the insert and
     * scroll flags, so changedText and onScrollChanged swallow it.
     */
    public void addBoundBlockText(int block) {
        if (block > 0) {
            m_bEnableInsert = false;
            m_bEnableScroll = false;
            getText().insert(0, m_BufferManager.getBlockText(block - 1));
        }
        if (block < m_BufferManager.getBlockCount() - 1) {
            m_bEnableInsert = false;
            m_bEnableScroll = false;
            getText().append(m_BufferManager.getBlockText(block + 1));
        }
    }

    public void addBoundNextBlockText(int block) {
        // If the document was modified, the window is rebuilt from the buffer instead of being
        // trimmed.
        if (m_bChanged) {
            setText(m_BufferManager.getBlockText(block));
            addBoundBlockText(block);
            return;
        }

        // Moving to block 3 drops block 1 from the front, using its character count, and appends
        // block 4.
        if (block > 1) {
            m_bEnableInsert = false;
            m_bEnableScroll = false;
            getText().delete(0, getBlockCharCount(block - 2));
        }
        if (block < m_BufferManager.getBlockCount() - 1) {
            m_bEnableInsert = false;
            m_bEnableScroll = false;
            getText().append(m_BufferManager.getBlockText(block + 1));
        }
    }

    public void addBoundPreBlockText(int block) {
        if (m_bChanged) {
            setText(m_BufferManager.getBlockText(block));
            addBoundBlockText(block);
            return;
        }

        // Moving back to block b keeps blocks b and b+1 and deletes the rest, if there is a block
        // b+2, then prepends block b-1.
        if (block < m_BufferManager.getBlockCount() - 2) {
            m_bEnableInsert = false;
            m_bEnableScroll = false;
            int end = getBlockCharCount(block) + getBlockCharCount(block + 1);
            int length = getText().length();
            getText().delete(end, length);
        }
        if (block > 0) {
            m_bEnableInsert = false;
            m_bEnableScroll = false;
            getText().insert(0, m_BufferManager.getBlockText(block - 1));
        }
    }

    /**
     * Estimates document height with a per-line height of the line height minus 1. A window under
     * 3000 characters is measured directly. Otherwise the lines in the first 3000 characters stand
     * for each full block, so a total of 10000 characters counts 3 blocks plus the lines up to
     * offset 1000.
     */
    public void calcScrollHeight() {
        int height = getLineHeight() - 1;
        int scrollHeight = 0;
        if (length() < 3000) {
            scrollHeight = getLineCount() * height;
        } else {
            int top = getLayout().getLineForOffset(3000) * height;
            int length = m_BufferManager.getTotalTextLen(false);
            int bottom = 0;
            scrollHeight = 0;

            // Near the end, within the last two blocks, the window's lines are measured exactly
            // and only the text before them is estimated.
            if (m_nCurBlock >= getBlockCount() - 2) {
                length = length - this.length();
                bottom = getLineCount() * height;
            }

            int block = length / 3000;
            length = length % 3000;
            scrollHeight = scrollHeight + top * block + getLayout().getLineForOffset(length) * height + bottom;
        }

        m_nScrollHeight = scrollHeight;


    }

    public int getScrollHeight() {
        return m_nScrollHeight;
    }

    /**
     * Adds an estimate of the height of the text before the current block to a scroll offset
     * within the window.
     */
    public void calcScrollPos(int pos) {
        int top = 0;

        if (m_nCurBlock != 0) {
            int height = getLineHeight() - 1;

            top = getLayout().getLineForOffset(3000) * height;

            int offset = getBlockStartOffsetInFile(m_nCurBlock);
            int block = offset / 3000;
            offset = offset % 3000;
            pos = pos + top * block + getLayout().getLineForOffset(offset) * height;
        }
        m_nScrollPos = pos;
    }

    public int getScrollPos() {
        return m_nScrollPos;
    }

    /**
     * Maps a thumb position to a character offset, for example 50 of 200 with 40000 characters
     * gives 10000. It then loads that block and scrolls to the matching estimated pixel position,
     * minus the estimated height before the block and clamped at 0.
     */
    public void scrollByThumb(int pos, int range) {
        stopFling();
        m_bFling = true;
        float percent = (float) pos / range;
        int length = m_BufferManager.getTotalTextLen(true);
        int textPos = (int) (length * percent);
        int block = m_BufferManager.getBlockIndexFromOffset(textPos);

        if (block != m_nCurBlock)
            loadBlock(block, true);

        calcScrollHeight();

        int scrollPos = (int) ((m_nScrollHeight - getHeight()) * percent);
        int height = getLineHeight() - 1;
        Layout layout = getLayout();
        int top = (layout != null) ? layout.getLineForOffset(3000) * height : 0;
        int offset = getBlockStartOffsetInFile(block);

        block = offset / 3000;
        offset = offset % 3000;
        scrollPos = scrollPos - (top * block + ((layout != null) ? (getLayout().getLineForOffset(offset) * height) : 0));
        if (scrollPos < 0) {
            scrollPos = 0;
        }

        // At exactly 100% on the last block, it scrolls to the layout's real bottom instead of the
        // estimate.
        if (m_nCurBlock == getBlockCount() - 1) {
            if (percent == 1) {
                int bottomSpacing = getTotalPaddingTop() + getTotalPaddingBottom();

                if (layout != null) {
                    scrollPos = layout.getHeight() - (getHeight() - bottomSpacing);
                }
            }
        }

        // The scroll from scrollTo is ignored, and the next draw stops any fling.
        m_bEnableScroll = false;
        scrollTo(0, scrollPos);
        m_nScrollY = scrollPos;
        calcScrollPos(scrollPos);
        m_bEnableDrawScroll = false;
    }

    /**
     * Stores the velocity; below 1000 px/s in magnitude nothing more happens. The fling is bounded
     * by the top of the text and by its bottom minus the visible content height.
     */
    public void flickProcess(int velocity) {
        m_bFling = true;
        m_nVelocityY = velocity;
        if (Math.abs(m_nVelocityY) < 1000)
            return;
        int topOffset = getLineTopForOffset(0, false);
        int bottomOffset = getLineBottomForOffset(length(), false);
        int marginTop = 0;
        int marginBottom = 0;

        try {
            marginTop = getTotalPaddingTop();
            marginBottom = getTotalPaddingBottom();
        } catch (NullPointerException e) {
            return;
        }
        int scrollbarSize = getHeight() - (marginTop + marginBottom);

        bottomOffset = bottomOffset - scrollbarSize;
        m_Scroller.fling(0, m_nScrollY, 0, velocity, 0, 0, topOffset, bottomOffset);
    }

    private int getLineTopForOffset(int offset, boolean bMargin) {
        int ret = 0;
        if (getLayout() != null) {
            int line = getLayout().getLineForOffset(offset);
            ret = getLayout().getLineTop(line);
            if (bMargin) {
                // Both helpers add the top padding, so their results are in content coordinates.
                ret += getTotalPaddingTop();
            }
        }
        return ret;
    }

    private int getLineBottomForOffset(int offset, boolean bMargin) {
        int ret = 0;
        if (getLayout() != null) {
            int line = getLayout().getLineForOffset(offset);
            ret = getLayout().getLineBottom(line);
            if (bMargin) {
                ret += getTotalPaddingTop();
            }
        }

        return ret;
    }

    public boolean isFlingFinished() {
        return m_Scroller.isFinished();
    }

    public void stopFling() {
        if (!m_Scroller.isFinished())
            m_Scroller.abortAnimation();
        m_bFling = false;
    }

    /**
     * True when the selected lines' total height reaches the view height. False when there is no
     * layout yet.
     */
    private boolean isSelectionOverBound() {
        int startSelect = this.getSelectBegin();
        int endSelect = this.getSelectEnd();
        int startLine = 0;
        int endLine = 0;

        try {
            startLine = getLayout().getLineForOffset(startSelect);
            endLine = getLayout().getLineForOffset(endSelect);
        } catch (NullPointerException e) {
            return false;
        }

        int selectHeight = ((endLine - startLine) + 1) * (this.getLineHeight());

        Rect tmpRect = new Rect();
        this.getDrawingRect(tmpRect);

        return (tmpRect.height() <= selectHeight);
    }

    private static final int SCROLL_END = 1;

    /**
     * Retitles a showing load dialog with the part of the path after the last '/'.
     */
    public void setOpenDialog(String path) {
        if (m_pd != null && m_pd.isShowing()) {
            String filename = path.substring(path.lastIndexOf("/") + 1);

            m_pd.setTitle(filename);
            m_pd.setMessage(citrix.android.content.Context.getResources(getContext()).getString(R.string.dm_progress_loading));
        }
    }

    /**
     * Removes every NUL character; text that was all NULs becomes "".
     */
    public CharSequence trimText(CharSequence source) {
        CharArrayWriter caw = new CharArrayWriter();
        String afterTrim = "";
        String trimText = "";

        for (int index = 0; index < source.length(); ++index) {
            if (source.charAt(index) != 0x0000) {
                caw.append(source.charAt(index));
            }
        }

        trimText = new String(caw.toCharArray());
        caw.close();

        afterTrim = TextUtils.isEmpty(trimText) ? "" : trimText;
        return afterTrim;
    }

    @Override
	public void setText(CharSequence text, BufferType type) {
        // Every setText passes through trimText, so loaded block text never keeps NUL characters.
        super.setText(trimText(text), type);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu) {
        // Keeps the context menu from appearing.
    }

    public void showRectInfo(Rect rect) {
    }

    public int getBlockStartOffset() {
        return m_nBlockStartOffset;
    }

    public void setLoadingProgress(boolean bFlag) {
        m_bLoadingProgress = bFlag;
    }

    public boolean getLoadingProgress() {
        return m_bLoadingProgress;
    }

    public void setUndoOneAction(boolean bOneActionSet) {
        m_UndoRedoMgr.setOneAction(bOneActionSet);
    }

    public boolean getEnableInsert() {
        return m_bEnableInsert;
    }

    public String getBlockText(int i) {
        return m_BufferManager.getBlockTextFromFile(i);
    }

    public void loadBuffer() {
        // Reloads the buffer around the current block; the worker threads call this.
        m_BufferManager.getBufferChanged();
        m_BufferManager.loadBuffer(m_nCurBlock);
    }

    public boolean getBufferChanged() {
        return m_BufferManager.getBufferChanged();
    }

    /**
     * New files use UTF-16LE and charset index 0, the same default that initialize uses for index
     * 0.
     */
    public void setIsNewFile(boolean bNewFile) {
        m_BufferManager.setIsNewFile(bNewFile);
        m_BufferManager.setLoadingEncoding("UTF-16LE");
        m_TextContainer.setChangeEndocing(0);
    }

    public boolean isNewFile() {
        return m_BufferManager.isNewFile();
    }

    /**
     * The selection is ordered whichever way it was dragged.
     */
    public int getSelectBegin() {
        return Math.min(this.getSelectionStart(), this.getSelectionEnd());
    }

    public int getSelectEnd() {
        return Math.max(this.getSelectionStart(), this.getSelectionEnd());
    }

    public String getMarkedString() {
        return getText().toString().substring(getSelectBegin(), getSelectEnd());
    }

    public void setComposingFlag(boolean flag) {
        m_bComposedText = flag;
        // Ending a composition also resets the non-first flag.
        if (false == m_bComposedText)
            m_bNonFirstCompose = false;
    }

    public boolean getComposingFlag() {
        return m_bComposedText;
    }

    public int getBlockOffsetInFile(int index) {
        return m_BufferManager.getBlockOffsetInFile(index);
    }

    public int getBlockStartOffsetInFile(int index) {
        return m_BufferManager.getBlockStartOffsetInFile(index);
    }

    public int getBlockOffsetFromOffset(int offset) {
        return m_BufferManager.getBlockOffsetFromOffset(offset);
    }

    public int getBlockIndexFromOffset(int offset) {
        return m_BufferManager.getBlockIndexFromOffset(offset);
    }

    public int getBlockCharCount(int index) {
        return m_BufferManager.getBlockCharCount(index);
    }

    /**
     * Replaces the buffer manager, choosing the encoding from the preference the same way
     * initialize does.
     */
    public void setBufferManagerReset() {
        int encodingIndex = RuntimeConfig.getInstance().getIntPreference(getActParent(), 23, 1);
        String encoding = "UTF-16LE";

        if (encodingIndex != 0) {
            encoding = (String) getEditorContainer().getCharsetList().get(encodingIndex - 1);

        }

        m_BufferManager = new TextBufferManager(m_ActParent, (TextEditorInterface) m_TextContainer, encoding);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // super still fills outAttrs, but the connection returned is an EditableInputConnection,
        // which also supplies the caps mode.
        super.onCreateInputConnection(outAttrs);

        InputConnection connection = new EditableInputConnection(this);
        outAttrs.initialCapsMode = connection.getCursorCapsMode(getInputType());

        return connection;
    }

    /**
     * A composed newline that lengthens the text ends the composition and is inserted normally,
     * threaded past the buffer limit. Any other composed change replaces its range in the buffer.
     */
    private void processComposingText(CharSequence s, int iStart, int inputCharCount, int outputCharCount) {
        String changedString = getText().toString().substring(iStart, iStart + outputCharCount);

        if ((changedString.compareTo("\n") == 0) && (outputCharCount > inputCharCount)) {
            m_bComposedText = false;
            m_bNonFirstCompose = false;

            if ((m_BufferManager.getBufferChangedLen() + (outputCharCount - inputCharCount)) >= 3000)
                new ChangeBufferProgress(true, s, iStart, inputCharCount, outputCharCount).start();
            else
                insertText(s, iStart, inputCharCount, outputCharCount);
        } else {
            replaceBuffer(m_nCurBlock, iStart, iStart + inputCharCount, changedString);
        }
    }

    @Override
    public boolean bringPointIntoView(int offset) {
        // While a fling or block load is active, it reports success without scrolling to the
        // offset.
        if (m_bFling)
            return true;
        return super.bringPointIntoView(offset);
    }

    public void setFlingFlag(boolean flag) {
        m_bFling = flag;
    }

    public boolean isEnableScroll() {
        return m_bEnableScroll;
    }

    private int resizePixelByWidth(int screenWidth, int Pixel) {
        // Scales a size designed for a 720px wide screen.
        return Pixel * screenWidth / 720;
    }


    public void setDetectingMarkedArea(boolean bDetecting) {
        // Setting the current value again does nothing; switching clears rectangles left from
        // before.
        if (m_bDetectingMarkedArea == bDetecting) {
            return;
        }

        mLastMarkedArea.clear();
        m_bDetectingMarkedArea = bDetecting;
    }

    public TextViewInterface getTextViewInterface() {
        return m_TextContainer;
    }

    class PopupViewerSearchViewHolder {
        TextView tvMenuItem;
    }

    /**
     * Shows the search choices with a view holder kept in the row tag. With the custom dialog
     * model, the row text is given its colour.
     */
    class PopupViewerSearchAdapter extends ArrayAdapter<String> {
        private Context mContext;
        private List<String> mDataList;
        private final int resId;

        public PopupViewerSearchAdapter(Context context, int aResId, List<String> objects) {
            super(context, aResId, objects);
            mContext = context;
            mDataList = objects;
            resId = aResId;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            PopupViewerSearchViewHolder holder;
            View view = convertView;
            if (convertView == null) {
                LayoutInflater factory = (LayoutInflater) citrix.android.content.Context.getSystemService(mContext, Context.LAYOUT_INFLATER_SERVICE);
                view = factory.inflate(resId, null);
                holder = new PopupViewerSearchViewHolder();
                holder.tvMenuItem = (TextView) citrix.android.view.View.findViewById(view, R.id.popup_search_list_item_tv);
                view.setTag(holder);
            } else {
                holder = (PopupViewerSearchViewHolder) view.getTag();
            }

            String name = mDataList.get(position);
            if (name != null) {
                holder.tvMenuItem.setText(name);
            }

            if (CMModelDefine.B.USE_CUSTOM_DIALOG())
                holder.tvMenuItem.setTextColor(EditCtrl.this.getResources().getColor(R.color.custom_dialog_text_color_default));

            return view;
        }
    }

    /**
     * which follows the item order in OnSearchMenu: 0 is web search and 1 is the lookup. Both pass
     * the current selection's text.
     */
    DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dlg, int which) {
            Activity act = m_ActParent;
            switch (which) {
                case 0:

                    if (act != null) {
                        onSearch(getText().toString().substring(getSelectBegin(), getSelectEnd()), 0);
                    }
                    break;
                case 1:
                    if (act != null) {
                        onSearch(getText().toString().substring(getSelectBegin(), getSelectEnd()), 1);
                    }
                    break;
            }
        }
    };


    /**
     * Clipboard text saved by clearClipboard for restoreClipboard.
     */
    private String backupString = null;

    /**
     * Only when external copy/paste is disabled, saves the clipboard text and replaces it with an
     * empty clip.
     */
    public void clearClipboard() {
        if (B2BConfig.USE_ExternalCopyPaste() == false) {
            if (m_ClipboardMgr != null) {
                if (citrix.android.text.ClipboardManager.hasText(m_ClipboardMgr)) {
                    backupString = getClipboardText();
                    setClipboardText(null);
                }
            }
        }
    }

    /**
     * Puts the saved text back only if the clipboard still has no text, so anything copied in the
     * meantime is kept.
     */
    public void restoreClipboard() {
        if (B2BConfig.USE_ExternalCopyPaste() == false) {
            if (m_ClipboardMgr != null) {
                if (backupString != null && backupString.length() > 0) {
                    if (!citrix.android.text.ClipboardManager.hasText(m_ClipboardMgr)) {
                        m_ClipboardMgr.setText(backupString);
                    }
                }
            }
        }
    }


    public void setClipboardText(String text) {

        ClipData clip = ClipData.newPlainText("", text);
        m_ClipboardMgr.setPrimaryClip(clip);
    }

    /**
     * Returns the first clip item's text, or "" when there is no clip, item or text.
     */
    public String getClipboardText() {

        ClipData clip = m_ClipboardMgr.getPrimaryClip();
        String strClipboard = "";

        if (clip != null && clip.getItemCount() > 0) {
            ClipData.Item item = clip.getItemAt(0);
            if (item != null) {
                CharSequence str1 =  item.getText();
                if(str1 != null ) {
                    strClipboard = str1.toString();
                }
            }
        }
        return strClipboard;
    }

    /**
     * Pastes on a worker thread behind a modal dialog. The constructor must run on the UI thread.
     * The view update, dismissing the dialog and clearing the loading flag are all posted to the
     * UI handler.
     */
    public class PasteProgress extends Thread {
        private ProgressDialog pd = null;
        private int pos;

        public PasteProgress() {
            pd = DlgFactory.getInstance().createSimpleProgressDlg(m_ActParent, 0, R.string.string_contextmenu_object_paste);
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            setLoadingProgress(true);
        }

        @Override
        public void run() {
            if (B2BConfig.USE_ClipboardCallBack()) {
                // With the callback configured, the paste waits until the SDK's beforePaste calls
                // performPaste. afterPaste then receives the clipboard text when there is any.
                InterfaceManager.getInstance().getSdkInterface().mICopyPaste.beforePaste(new ICopyPaste.CallBackListener() {
                    @Override
                    public void performPaste() {

                        pos = onPaste();

                        m_handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (pos != -1) {
                                    pasteViewProcess(pos);
                                }

                                pd.dismiss();
                                setLoadingProgress(false);
                            }
                        });

                        ClipData clip = m_ClipboardMgr.getPrimaryClip();
                        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0) == null || clip.getItemAt(0).getText() == null) {
                            return;
                        }
                        String clipboardText = clip.getItemAt(0).getText().toString();
                        InterfaceManager.getInstance().getSdkInterface().mICopyPaste.afterPaste(clipboardText);
                    }
                });

            } else {
                pos = onPaste();
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pos != -1) {
                            pasteViewProcess(pos);
                        }

                        pd.dismiss();
                        setLoadingProgress(false);
                    }
                });
            }
        }
    }
}

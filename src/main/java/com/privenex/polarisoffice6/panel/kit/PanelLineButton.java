/*
 * Builds a line-property panel that edits the width, color, dash style, arrow ends and opacity of
 * the current selection, and shows only the parts enabled by the flags given to initLayer. Calls
 * must run in order: setStyleType, then initLayer (stores state and inflates the children), then
 * postInflate (wires every child to one shared Handler keyed by the LINE_* codes). cmdUI reads the
 * current line style and color from the engine through EvShapeInterfaceUtil.getShapeInfo and
 * pushes them into the widgets. User choices go out only through PanelLineButtonListener. Dash
 * styles are spread over up to three image rows, and mLineTypeCount (8, 11 or 13) decides how a
 * flat 1-based style index maps to a row and a position.
 */
package com.privenex.polarisoffice6.panel.kit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.privenex.base.CMLog;
import com.privenex.common.LocaleChangeListener;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.widget.WheelButton;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.baseframe.gestureproc.EvEditGestureProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvShapeInterfaceUtil;
import com.privenex.polarisoffice6.R;

import java.util.Hashtable;

public class PanelLineButton extends LinearLayout implements LocaleChangeListener,
E.EV_BORDER_STYLE, E.EV_IMAGE_MASK, E.EV_SHAPE_FORMAT_SELECTOR, E.EV_SHAPE_LINE_ARROW_TYPE, E.EV_SHAPE_LINE_STYLE_DASH {

    /**
     * Starting value for mWidthSize; initLayout lowers it to 1 for panel types 7 and 12.
     */
    public static final int DEFAULT_SIZE = 2;

    /**
     * The LINE_* values are message "what" codes: postInflate registers each child widget with
     * mHandler under one of them, and the handler's switch dispatches on them. The four type codes
     * are consecutive so HandlerMessageLineType can tell the rows apart.
     */
    protected final int LINE_WIDTH = 1;
    protected final int LINE_START = 2;
    protected final int LINE_END = 3;
    protected final int LINE_TYPE1 = 4;
    protected final int LINE_TYPE2 = 5;
    protected final int LINE_TYPE3 = 6;
    protected final int LINE_TYPE4 = 7;
    protected final int LINE_OPACITY = 8;
    /**
     * Total dash styles across the visible rows, set by initLineTypeLayout: 8 (two rows of 4), 11
     * (doc type 6, six plus five enabled) or 13 (three rows of 5 in border mode). It stays 0 when
     * the rows are hidden for ext type 29, and the flat-index mappings then select nothing.
     */
    protected int mLineTypeCount= 0;
    /**
     * refreshType sets this from the engine dash type; 0 means no dash selected.
     */
    protected int mLineTypeIndex = 0;       // 선 스타일 Index
    /**
     * Filled by setLineTypeIndex(true, ...) when the color turns transparent, and read back by
     * setLineTypeIndex(int) when a visible color returns with no row selected.
     */
    protected int mOldLineTypeIndex = 0;    // 이전 선스타일 Index (선택이 없으면 1)
    /**
     * Callbacks receive raw widget values or translated style indices; the panel never applies a
     * change to the document itself. Every call site checks that a listener is set first.
     */
    public interface PanelLineButtonListener {
        // 실선 두께 Click Listener
        public void onClickLineWidth(int index);

        // 실선 색상 Click Listener
        public void onClickLineColor(int index);

        // 실선 Arrow Start Click Listener
        public void onClickLineStart(int index);

        // 실선 Arrow End Click Listener
        public void onClickLineEnd(int index);

        // 실선 종류 Click Listener
        public void onClickLineType(int index);

        // 실선 투명도 Click Listener
        public void onClickLineOpacity(int index);

        // 도형, 그림, order 전체 객체 투명도 Click Listener
        public void onClickAllOpactiy(int index);
    }

    /**
     * Stays null until setPanelLineButtonListener, so events that arrive earlier reach no
     * listener, although the arrow cases still refresh their pickers.
     */
    PanelLineButtonListener mListener = null;

    /**
     * Created in postInflate on the calling thread's looper. The color callback posts to it from a
     * worker thread, so setLineColor runs as a later message instead of inside the color callback.
     * Before postInflate it is null and the post is skipped.
     */
    private Handler mSetLineColorHandler;

    private PanelButtonImage mLineStart;

    private PanelButtonImage mLineEnd;

    protected DocumentFragment mFragment = null;

    protected CommonPanelColor mColor;

    protected WheelButton mWidthSpin;

    protected PanelButtonImage mType1;

    protected PanelButtonImage mType2;

    protected PanelButtonImage mType3;

    protected PanelButtonImage mType4;

    private WheelButton mOpacitySpin;

    /**
     * mAddWidth, mAddArrow and mAddOpacity come from initLayer and decide which widgets are set up
     * and shown; the hidden widgets still exist in the inflated layout.
     */
    private boolean mAddWidth;

    private boolean mAddArrow;

    private boolean mAddOpacity;

    /**
     * The one handler shared by all child widgets; arg1 carries the chosen value and what carries
     * a LINE_* code.
     */
    Handler mHandler;

    /**
     * -1 until initLayer. It selects the width range in initLayout and decides whether cmdUI and
     * updateLineType do any work.
     */
    int mPanelType = -1;

    private int mWidthSize;

    protected Context mContext;

    protected Activity mActivity = null;

    protected GUIStyleInfo.StyleType mStyleType = GUIStyleInfo.StyleType.eCOMMON;

    private int mWheelLineType;

    /**
     * Passed to mColor.setType; updateByColorPicker accepts a picked color only when its type
     * matches this.
     */
    private int mColorType;

    /**
     * Used for XML inflation; no children exist until initLayer runs initLayout.
     */
    public PanelLineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mWidthSize = DEFAULT_SIZE;
    }

    /**
     * Must be called before postInflate or cmdUI, since those use the widgets found here. The
     * fragment's activity is read at once, so the fragment should already be attached.
     */
    public void initLayer(DocumentFragment fragment, int panelType, int wheelType,int colorType, boolean width,
            boolean arrow, boolean opacity) {
        mFragment = fragment;
        mActivity = mFragment.getActivity();
        mPanelType = panelType;
        mWheelLineType = wheelType;
        mColorType = colorType;
        mAddWidth = width;
        mAddArrow = arrow;
        mAddOpacity = opacity;
        initLayout();
    }

    private void initLayout() {
        // Looks up the layout inflater service and inflates edit_panel_kit_line into this view
        // (attach true), so the findViewById calls below find the children.
        LayoutInflater inflater = (LayoutInflater) citrix.android.content.Context.getSystemService(mContext, Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.edit_panel_kit_line, this, true);

        mWidthSpin = (WheelButton) findViewById(R.id.lineWidthSpin);
        mWidthSpin.setStyleType(mStyleType);
        // The wheel gets its data range from the panel type. Unknown types are logged and leave
        // the wheel without data.
        if (mAddWidth) {
            mWidthSpin.setVisibility(View.VISIBLE);
            mWidthSpin.initLayout(mContext, 4,mWheelLineType);
            switch (mPanelType) {
            case 2:
            case 3:
            case 4:
            case 9:
            case 10:
            case 14:
            case 15:
            case 16:
            case 19: {
                // Ext type 1 gets the VML width data (0.2, 6.0, 24); the others get 0.25, 50.0,
                // 200, whose 50.0 matches the cap applied in refreshWidth.
                if (mFragment.getDocInfo().getDocExtType() == 1) {
                    mWidthSpin.addFloatDataLineWidthVML(0.2f, 6.0f, 24, 1, 1f, R.string.dm_width_pt, true);
                } else {
                    mWidthSpin.addFloatDataLineWidth(0.25f, 50.0f, 200, 1, 1f, R.string.dm_width_pt, true);
                }
                break;
            }
            // Panel types 7 and 12 get a small float set with keypad entry turned off.
            case 7:
            case 12: {
                mWidthSize = 1;
                mWidthSpin.addFloatData2(0.25f, 6.0f, 9, 1f, R.string.dm_width_pt, true);
                mWidthSpin.setUseKeypad(false);
                break;
            }
            default:
                CMLog.e("#####","PanelLineButton's panel type is invalid, type is  : " + mPanelType);
                break;
            }
        } else {
            mWidthSpin.setVisibility(View.GONE);
        }

        mColor = (CommonPanelColor) findViewById(R.id.lineColor);
        mColor.setFragment(mFragment);
        mColor.setType(mColorType);
        mColor.setStyleType(mStyleType);

        // Reads the new color on this thread. A worker thread then only posts an empty message to
        // mSetLineColorHandler, so the listener is told later through setLineColor. Meanwhile
        // updateLineType below updates the style rows and enable state right away.
        mColor.setOnChangeColorHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                int color = mColor.getColor();
                Thread lineChangeType = new Thread(new Runnable() {
                    public void run() {
                        if (null != mSetLineColorHandler) {
                            mSetLineColorHandler.sendEmptyMessage(0);
                        }
                    }
                });
                lineChangeType.start();

                updateLineType(color);
                return true;
            }
        });

        // Must run after mColor is set up, because for panel types 7 and 12 initLineTypeLayout
        // calls mColor.setColor.
        initLineTypeLayout();

        // The whole arrow container is hidden when arrows are off. mLineStart and mLineEnd are
        // still looked up and styled because postInflate registers handlers on them regardless.
        final LinearLayout lineArrow = (LinearLayout) findViewById(R.id.lineArrow);

        mLineStart = (PanelButtonImage) findViewById(R.id.lineStart);
        mLineStart.setStyleType(mStyleType);
        mLineEnd = (PanelButtonImage) findViewById(R.id.lineEnd);
        mLineEnd.setStyleType(mStyleType);
        if (mAddArrow) {
            // Both pickers have 5 entries, matching the 0–4 range produced by getArrowTypeIndex.
            mLineStart.initImageTitle(5, true, R.array.array_type_start, R.string.dm_arrow_type_start);
            mLineEnd.initImageTitle(5, true, R.array.array_type_end, R.string.dm_arrow_type_end, true);
        } else {
            lineArrow.setVisibility(View.GONE);
        }

        // Opacity is an integer 0–100 in 101 steps under a percent label. It is looked up even
        // when hidden because postInflate always calls addHandler on it.
        mOpacitySpin = (WheelButton) findViewById(R.id.lineOpacity);
        mOpacitySpin.setStyleType(mStyleType);
        if (mAddOpacity) {
            mOpacitySpin.initLayout(mContext, 4, mWheelLineType);
            mOpacitySpin.addIntData(0, 100, 101, 1, 0, 10, R.string.dm_opaticy_per, true);
        } else {
            mOpacitySpin.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the dash rows and mLineTypeCount. With width enabled, doc type 6 uses two rows of 6
     * with the last button of row 2 disabled (11 styles), ext type 29 hides all rows and returns
     * early, and other documents use two rows of 4 (8 styles). Without width, three rows of 5
     * border types are used (13 styles).
     */
    protected void initLineTypeLayout() {
        mType1 = (PanelButtonImage) findViewById(R.id.lineType1);
        mType2 = (PanelButtonImage) findViewById(R.id.lineType2);
        mType3 = (PanelButtonImage) findViewById(R.id.lineType3);

        if (mAddWidth) {
            if (6 == mFragment.getDocInfo().getDocType()) {
                mType1.setStyleType(mStyleType);
                mType2.setStyleType(mStyleType);
                mType1.initImage(6, R.array.array_line_type_hwp_1, R.array.panel_line_type_hwp_list1,false);
                mType2.initImage(6, R.array.array_line_type_hwp_2, R.array.panel_line_type_hwp_list2, false);
                mType2.setButtonEnable(5, false);
                mLineTypeCount = 11;
            } else {
                if (mFragment.getDocInfo().getDocExtType() == 29){
                    mType1.setVisibility(View.GONE);
                    mType2.setVisibility(View.GONE);
                    mType3.setVisibility(View.GONE);
                    // The early return also skips the panel 7/12 defaults below, so such panels
                    // keep no preset style, color or width.
                    return;
                } else {
                    mType1.setStyleType(mStyleType);
                    mType2.setStyleType(mStyleType);
                    mType1.initImage(4, R.array.array_line_type1, R.array.panel_line_type_list1, false);
                    mType2.initImage(4, R.array.array_line_type2, R.array.panel_line_type_list2, false);
                    mLineTypeCount = 8;
                }
            }

        } else {
            mType3.setVisibility(View.VISIBLE);
            mType1.setStyleType(mStyleType);
            mType2.setStyleType(mStyleType);
            mType3.setStyleType(mStyleType);

            mType1.initImage(5, false, R.array.array_line_border_type1);
            mType2.initImage(5, false, R.array.array_line_border_type2);
            mType3.initImage(5, false, R.array.array_line_border_type3);
            mLineTypeCount =13;
        }

        // Panel types 7 and 12 start on the first style, black, and width 0.01 on the wheel.
        if (mPanelType == 7
            || mPanelType == 12 ) {
            setLineTypeIndex(1);
            mColor.setColor(Color.BLACK, false);
            if( null != mWidthSpin )
                mWidthSpin.setData(0.01f, false);
        }
    }

    /**
     * Full refresh for panel types 2, 3, 4, 9, 14, 15, 16 and 19; any other type does nothing.
     * Types 9 and 15 skip checkLineCtrl. The style and color are read from the shape info map
     * under keys 8 and 4 and cast directly.
     */
    public void cmdUI() {
        EV.SHAPE_LINE_STYLE stLine;
        EV.SHAPE_LINE_COLOR stColor;
        if (mPanelType == 4
                || mPanelType == 3
                || mPanelType == 14
                || mPanelType == 9
                || mPanelType == 15
                || mPanelType == 2
                || mPanelType == 19
                || mPanelType == 16 ) {


            if( mPanelType == 4
                    || mPanelType == 3
                    || mPanelType == 14
                    || mPanelType == 2
                    || mPanelType == 19
                    || mPanelType == 16 ) {
                checkLineCtrl();
            }
            Hashtable<Integer, Object> shape = EvShapeInterfaceUtil.getShapeInfo(12);
            stLine = (EV.SHAPE_LINE_STYLE) shape.get(8);
            stColor = (EV.SHAPE_LINE_COLOR) shape.get(4);
            // refreshColor must run before the enable logic below, because that logic reads
            // mColor.getColor().
            refreshWidth(stLine);
            refreshColor(stColor);
            refreshType(stLine);
            refreshArrowType(stLine);
            refreshOpacity(stColor);
            // Passing 0 as the color equals Color.TRANSPARENT, so setLineTypeIndex(true,0,0,0)
            // saves the current style into mOldLineTypeIndex and clears the rows. In an ODT frame,
            // a transparent line also locks the color picker; otherwise LineCtrlEnable sets all
            // controls at once.
            if(mAddWidth) {
                EvEditGestureProc proc = (EvEditGestureProc)((EvBaseViewerFragment)mFragment).getScreenView().getGestureProc();
                if(mColor.getColor()== Color.TRANSPARENT) {
                    mWidthSpin.setEnabled(false);
                    if(proc.isODTFrame()) {
                        mColor.setEnabled(false);
                    } else {
                        mColor.setEnabled(true);
                    }
                    setLineTypeIndex(true,0,0,0);
                } else if(proc.isODTFrame()) {
                    LineCtrlEnable(false);
                } else {
                    LineCtrlEnable(true);
                }
            } else {
                // Without width controls, dash type 0 (no line) is shown as a transparent color.
                // An engine solid color of transparent instead disables the width wheel and saves
                // and clears the style.
                if(stLine!= null && stLine.nDashType==0) {
                    mColor.setColor(Color.TRANSPARENT,false);

                } else if(stColor != null && stColor.nSolidColor.nColor==Color.TRANSPARENT){
                    mWidthSpin.setEnabled(false);
                    mColor.setEnabled(true);
                    setLineTypeIndex(true,0,0,0);
                }
            }
            // Opacity means nothing for an invisible line, so it is enabled only when the shown
            // color is not transparent.
            if(mAddOpacity) {
                if(mColor.getColor()==Color.TRANSPARENT) {
                mOpacitySpin.setEnabled(false);
                } else {
                    mOpacitySpin.setEnabled(true);
                }
            }
        }
    }

    /**
     * Partial refresh that reloads only the flagged parts from the engine. Unlike cmdUI() it
     * leaves enable state alone, except for the opacity wheel. The handler calls it with only
     * arrow true after an arrow change, and setStyle calls it with only type or only color.
     */
    public void cmdUI(boolean width,boolean color, boolean type,boolean arrow,boolean opacity) {
        EV.SHAPE_LINE_STYLE stLine;
        EV.SHAPE_LINE_COLOR stColor;
        if (mPanelType == 4
                || mPanelType == 3
                || mPanelType == 14
                || mPanelType == 9
                || mPanelType == 15
                || mPanelType == 2
                || mPanelType == 19
                || mPanelType == 16) {

            Hashtable<Integer, Object> shape = EvShapeInterfaceUtil.getShapeInfo(12);

            stLine = (EV.SHAPE_LINE_STYLE) shape.get(8);
            stColor = (EV.SHAPE_LINE_COLOR) shape.get(4);

            if(width) {
                refreshWidth(stLine);
            }
            if(color) {
                refreshColor(stColor);
            }
            if(type) {
                refreshType(stLine);
            }
            if(arrow) {
                refreshArrowType(stLine);
            }
            if(opacity) {
                refreshOpacity(stColor);
            }
            if(mOpacitySpin!=null) {
            if(mColor.getColor()==Color.TRANSPARENT) {
                mOpacitySpin.setEnabled(false);
            } else {
                mOpacitySpin.setEnabled(true);
            }
            }
        }
    }

    /**
     * Must follow initLayer. The no-argument Handler constructors bind to the calling thread's
     * looper, so this should run on the UI thread. mOpacitySpin gets a handler even when hidden;
     * mType3 and mType4 are registered only when set, and initLineTypeLayout here never assigns
     * mType4.
     */
    public void postInflate() {
        mWidthSpin.postInflate();

        if (mAddOpacity) {
        mOpacitySpin.postInflate();
        }

        mSetLineColorHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int color = mColor.getColor();
                setLineColor(0,color);
             }
         };

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int value = msg.arg1;
                switch (msg.what) {
                case LINE_WIDTH:
                    setLineWidth(value);
                    break;
                 // After the listener applies an arrow, the arrow pickers are reloaded from the
                 // engine so they show what was actually applied.
                 case LINE_START:
                     if (mListener != null) {
                         mListener.onClickLineStart(value);
                     }
                     cmdUI(false, false, false, true, false);
                     break;
                case LINE_END:
                     if (mListener != null) {
                         mListener.onClickLineEnd(value);
                     }
                     cmdUI(false, false, false, true, false);
                     break;
                // All type rows go through HandlerMessageLineType, which translates a row and
                // position into a style number.
                case LINE_TYPE1:
                case LINE_TYPE2:
                case LINE_TYPE3:
                case LINE_TYPE4:
                    HandlerMessageLineType(msg.what, value);
                    break;
                // Opacity only notifies; nothing is refreshed afterwards.
                case LINE_OPACITY:
                    if (mListener != null) {
                        mListener.onClickLineOpacity(value);
                    }
                    break;
                }
            }
        };

        mWidthSpin.addHandler(mHandler, LINE_WIDTH);
        mLineStart.addHandler(mHandler, LINE_START);
        mLineEnd.addHandler(mHandler, LINE_END);
        mOpacitySpin.addHandler(mHandler, LINE_OPACITY);
        mType1.addHandler(mHandler, LINE_TYPE1);
        mType2.addHandler(mHandler, LINE_TYPE2);

        if(mType3 != null) {
            mType3.addHandler(mHandler, LINE_TYPE3);
        }

        if(mType4 != null) {
            mType4.addHandler(mHandler, LINE_TYPE4);
        }
    }

    /**
     * Enables or disables every control the flags show. The color picker is always toggled; the
     * type rows only when width is on, and only rows 1 and 2.
     */
    public void LineCtrlEnable(boolean able) {

        if(able) {
            if (mAddWidth) {
                mWidthSpin.setEnabled(true);
            }

            mColor.setEnabled(true);

            if (mAddWidth) {
                mType1.setAllEnable(true);
                mType2.setAllEnable(true);
            }

            if (mAddOpacity) {
                mOpacitySpin.setEnabled(true);
            }
            if (mAddArrow) {
                mLineStart.setAllEnable(true);
                mLineEnd.setAllEnable(true);
            }
        } else {
            if (mAddWidth) {
                mWidthSpin.setEnabled(false);
            }

            mColor.setEnabled(false);

            if (mAddWidth) {
                mType1.setAllEnable(false);
                mType2.setAllEnable(false);
            }

            if (mAddOpacity) {
                mOpacitySpin.setEnabled(false);
            }
            if (mAddArrow) {
                mLineStart.setAllEnable(false);
                mLineEnd.setAllEnable(false);
            }
        }
    }

    /**
     * For panel types 2, 3, 4, 14, 16 and 19, a 3D selection or an ODT frame locks every line
     * control. Other types keep their current state. The casts expect the fragment to be an
     * EvBaseViewerFragment with an EvEditGestureProc.
     */
    public void checkLineCtrl() {
        switch (mPanelType) {
            case 2:
            case 3:
            case 4:
            case 14:
            case 16:
            case 19:
                EvEditGestureProc proc = (EvEditGestureProc)((EvBaseViewerFragment)mFragment).getScreenView().getGestureProc();
                if(proc.is3D()) {
                    LineCtrlEnable(false);
                } else if(proc.isODTFrame()) {
                    LineCtrlEnable(false);
                } else {
                    LineCtrlEnable(true);
                }
                break;
        }
    }

    /**
     * Reacts at once to a color chosen in mColor. Transparent saves and clears the style and
     * disables width and opacity. Any other color restores the saved style, resends the previous
     * width, re-enables, and resends the style of the selected row. In width mode, row 2 position
     * 1 gives 1+5 = 6, the same as HandlerMessageLineType's 2+4.
     */
    private void updateLineType(int color) {
        switch (mPanelType) {
            case 2:
            case 3:
            case 4:
            case 9:
            case 14:
            case 15:
            case 16:
            case 19:
                if(color == Color.TRANSPARENT) {
                    setLineTypeIndex(true,color,0,0);
                    setlinetypeenable(false);
                    break;
                }
                setLineTypeIndex(true, color, 0,0);
                if (null != mWidthSpin)
                    setLineWidth(mWidthSpin.getPrevData());
                setlinetypeenable(true);
                if (-1 != mType1.getSelection()) {
                    setStyle(mType1.getSelection() + 1);
                } else if (-1 != mType2.getSelection()) {
                    if (6 == mFragment.getDocInfo().getDocType()) {
                        setStyle(mType2.getSelection() + 7);
                    } else {
                        if (mAddWidth) {
                            setStyle(mType2.getSelection() + 5);
                        } else {
                            setStyle(mType2.getSelection() + 7);
                        }
                    }
                } else if (mType1.getSelection() == -1 && mType2.getSelection() == -1) {
                    Hashtable<Integer, Object> shape = EvShapeInterfaceUtil.getShapeInfo(8);
                    EV.SHAPE_LINE_STYLE stLine = (EV.SHAPE_LINE_STYLE) shape.get(8);
                    refreshType(stLine);
                }
                break;
            // Panel types 5, 7 and 12 get the same transparent handling but never resend a style;
            // the non-transparent branch falls through to default, which does nothing more.
            case 5:
            case 7:
            case 12:
                if(color == Color.TRANSPARENT) {
                    setLineTypeIndex(true,color,0, 0);
                    setlinetypeenable(false);
                    break;
                } else {
                    setLineTypeIndex(true, color, 0, 0);
                    if (null != mWidthSpin) {
                        setLineWidth(mWidthSpin.getPrevData());
                    }
                    setlinetypeenable(true);
                }
            default:
                break;
        }
    }

    /**
     * Toggles only the width and opacity wheels; the type rows and color picker keep their state.
     */
    private void setlinetypeenable(boolean enable) {
        if (null != mWidthSpin) {
            mWidthSpin.setEnabled(enable);
        }
        if(null != mOpacitySpin) {
            mOpacitySpin.setEnabled(enable);
        }
    }

    /**
     * The engine width is divided by 20 for the wheel, so 30 becomes 1.5, and anything above 50.0
     * is capped at 50.0.
     */
    private void refreshWidth(EV.SHAPE_LINE_STYLE stLine) {
        if (null != stLine) {
            float fValue = stLine.nWidth/20.f;
            Math.max(1.0f, fValue);
            fValue = Math.min(fValue, 50.0f);
            mWidthSpin.setData(fValue, false);
        }
    }

    /**
     * Selector 0 shows transparent and selector 1 shows the solid color; any other selector leaves
     * mColor as it was. The opacity wheel follows only when it is not hidden.
     */
    private void refreshColor(EV.SHAPE_LINE_COLOR stColor) {
        if (null == stColor)
            return;

        if (stColor.nLineColorSelector == 0) {
            mColor.setColor(Color.TRANSPARENT, false);
        } else if (stColor.nLineColorSelector == 1) {
            mColor.setColor((int) stColor.nSolidColor.nColor, false);
        }
        if(mOpacitySpin!=null) {
            if(mOpacitySpin.getVisibility() != View.GONE) {
                if(mColor.getColor()==Color.TRANSPARENT) {
                    mOpacitySpin.setEnabled(false);
                } else {
                    mOpacitySpin.setEnabled(true);
                }
            }
        }

    }

    /**
     * Clears rows 1 and 2 (not row 3) and selects the row matching the engine style; a null style
     * or dash type 0 leaves no selection and index 0. For doc type 6, compound type 1 maps by dash
     * type and compound types 2–5 choose row 2 positions 1–4, while mLineTypeIndex is updated only
     * in some cases. For other documents, dash 1–4 selects row 1 positions 0–3 and dash 5–8
     * selects row 2 positions 0–3, with mLineTypeIndex equal to the dash; dash 6, for example,
     * selects row 2 position 1.
     */
    private void refreshType(EV.SHAPE_LINE_STYLE stLine) {

        mType1.clearSelection();
        mType2.clearSelection();

        if (null == stLine || stLine.nDashType == 0 ) {
            mLineTypeIndex = 0;
            return;
        }

        if (6 == mFragment.getDocInfo().getDocType()) {
            if (stLine.nCompoundType == 1) {
                switch (stLine.nDashType) {
                    case 0:
                        mLineTypeIndex = 0;
                        break;
                    case 1:
                        mType1.setSelection(0);
                        mLineTypeIndex = 1;
                        break;
                    case 2:
                        mType2.setSelection(0);
                        break;
                    case 3:
                        mType1.setSelection(2);
                        break;
                    case 4:
                        mType1.setSelection(1);
                        break;
                    case 5:
                        mType1.setSelection(3);
                        break;
                    case 6:
                        mType1.setSelection(5);
                        break;
                    case 7:
                        mType1.setSelection(3);
                        break;
                    case 8:
                        mType1.setSelection(4);
                        break;
                    default:
                        mLineTypeIndex = 0;
                        break;
                }
            } else if (stLine.nCompoundType == 2) {
                mType2.setSelection(1);
            } else if (stLine.nCompoundType == 4) {
                mType2.setSelection(2);
            } else if (stLine.nCompoundType == 3) {
                mType2.setSelection(3);
            } else if (stLine.nCompoundType == 5) {
                mType2.setSelection(4);
            }
        } else {
            switch (stLine.nDashType) {
                case 0:
                    mLineTypeIndex = 0;
                    break;
                case 1:
                    mType1.setSelection(0);
                    mLineTypeIndex = 1;
                    break;
                case 2:
                    mType1.setSelection(1);
                    mLineTypeIndex = 2;
                    break;
                case 3:
                    mType1.setSelection(2);
                    mLineTypeIndex = 3;
                    break;
                case 4:
                    mType1.setSelection(3);
                    mLineTypeIndex = 4;
                    break;
                case 5:
                    mType2.setSelection(0);
                    mLineTypeIndex = 5;
                    break;
                case 6:
                    mType2.setSelection(1);
                    mLineTypeIndex = 6;
                    break;
                case 7:
                    mType2.setSelection(2);
                    mLineTypeIndex = 7;
                    break;
                case 8:
                    mType2.setSelection(3);
                    mLineTypeIndex = 8;
                    break;
                default:
                    mLineTypeIndex = 0;
            }
        }
    }

    /**
     * Does nothing when arrows are off; stArrow is read without a null check.
     */
    private void refreshArrowType(EV.SHAPE_LINE_STYLE stLine) {
        if (null != stLine && mAddArrow) {
            int nStart = getArrowTypeIndex(stLine.stArrow.nBeginType);
            int nEnd = getArrowTypeIndex(stLine.stArrow.nEndType);
            mLineStart.setSelection(nStart);
            mLineEnd.setSelection(nEnd);
        }
    }

    /**
     * The engine transparency is loaded straight into the 0–100 wheel without conversion.
     */
    private void refreshOpacity(EV.SHAPE_LINE_COLOR stColor) {
        if (null != stColor && mAddOpacity) {
            mOpacitySpin.setData(stColor.nSolidTransparency, false);
        }
    }

    /**
     * value is 1-based, since setLineTypeIndex selects typeindex-1. Row 1 sends value as is. Row 2
     * adds 6 for doc type 6, 4 in width mode (after the 4 styles of row 1) and 5 otherwise. Row 3
     * adds 10 and does not update the row selection. Row 4 is ignored.
     */
    protected void HandlerMessageLineType(int index, int value)
    {
        switch(index)
        {
            case LINE_TYPE1:
                setLineTypeIndex(false,0,1,value);
                setStyle(value);
                break;
            case LINE_TYPE2:
                setLineTypeIndex(false,0,2,value);
                if (6 == mFragment.getDocInfo().getDocType()) {
                    setStyle(value + 6);
                } else {
                    if (mAddWidth) {
                        setStyle(value + 4);
                    } else {
                        setStyle(value + 5);
                    }
                }
                break;
            case LINE_TYPE3:
                setStyle(value + 10);
                break;
            case LINE_TYPE4:
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes the recent-color list when asked, and applies the color only if the picker type
     * matches this panel's color type, passing true where the refresh paths pass false.
     */
    public void updateByColorPicker(boolean isRecentThread, int type,int color) {
        if (null != mColor) {
            if (isRecentThread) {
                mColor.updateRecentColor();
            }

            if (type == mColor.getType()) {
                mColor.setColor(color, true);
            }
        }
    }

    /**
     * Forwards the wheel value unchanged; a missing listener makes this a no-op.
     */
    public void setLineWidth(int index) {
        if (mListener != null) {
            mListener.onClickLineWidth(index);
        }
    }

    /**
     * Does nothing without a listener. In width mode, a transparent color disables the width
     * wheel; otherwise controls are enabled unless in an ODT frame. A width that reads 0 is forced
     * to 2 on both the engine and the wheel before the color is sent. The style is resent only
     * when getLineTypeIndex is nonzero.
     */
    public void setLineColor(int index, int color) {
        if (mListener == null)
            return;

        if (mAddWidth) {
            if (color == Color.TRANSPARENT) {
                mWidthSpin.setEnabled(false);
            } else {
                EvEditGestureProc proc = (EvEditGestureProc)((EvBaseViewerFragment)mFragment).getScreenView().getGestureProc();
                if (proc.isODTFrame()) {
                    LineCtrlEnable(false);
                } else {
                    LineCtrlEnable(true);
                }
            }
            if (mWidthSpin.getIntData() == 0) {
                mListener.onClickLineWidth(2);
                updateLineWidth(2);
            }
        }
        mListener.onClickLineColor(color);
        int idx = getLineTypeIndex();
        if (0 != idx)
        {
            mListener.onClickLineType(idx);
        }
    }
    /**
     * Returns 0 here, so setLineColor never resends a style from this class.
     */
    protected int getLineTypeIndex(){
        return 0;
    }
    public int getLineColor() {
        return mColor.getColor();
    }

    /**
     * Returns 0 when no width wheel exists.
     */
    public int getLineWidth() {
        if (mWidthSpin != null) {
            return mWidthSpin.getIntData();
        }

        return 0;
    }

    /**
     * Builds a flat 1-based index from the rows: row 1 selection+1, row 2 selection+5 when there
     * are 8 styles and +6 otherwise, row 3 selection+11. It then maps that index to an engine
     * style through a 13-entry table for doc type 2 or an 8-entry table for the rest, with 1 as
     * the fallback. For example, 8 styles with row 2 position 0 gives index 5, then 9. mType3 is
     * read unconditionally, so it must be present.
     */
    public int getEngineDashStyle(){
        int nIndex = 0;
        int eSHAPE_LINE_STYLE = 4;

        if(-1 != mType1.getSelection() || -1 != mType2.getSelection() || -1 != mType3.getSelection()) {
            if(-1 != mType1.getSelection()) {
                nIndex = mType1.getSelection() + 1;
            } else if(-1 != mType2.getSelection()){
                if(8 == mLineTypeCount) {
                    nIndex = mType2.getSelection() + 4 + 1;
                } else {
                    nIndex = mType2.getSelection() + 5 + 1;
                }
            } else if(-1 != mType3.getSelection()){
                nIndex = mType3.getSelection() + 10 + 1;
            }
        }

        if (2 == mFragment.getDocInfo().getDocType()) {
            switch (nIndex) {
                case 1:eSHAPE_LINE_STYLE = 1;break;
                case 2:eSHAPE_LINE_STYLE = 7;break;
                case 3:eSHAPE_LINE_STYLE = 4;break;
                case 4:eSHAPE_LINE_STYLE = 3;break;
                case 5:eSHAPE_LINE_STYLE = 9;break;
                case 6:eSHAPE_LINE_STYLE = 11;break;
                case 7:eSHAPE_LINE_STYLE = 12;break;
                case 8:eSHAPE_LINE_STYLE = 10;break;
                case 9:eSHAPE_LINE_STYLE = 8;break;
                case 10:eSHAPE_LINE_STYLE = 2;break;
                case 11:eSHAPE_LINE_STYLE = 5;break;
                case 12:eSHAPE_LINE_STYLE = 6;break;
                case 13:eSHAPE_LINE_STYLE = 13;break;
                default:eSHAPE_LINE_STYLE = 1;
                    break;
            }
        } else {
            switch (nIndex) {
                case 1:eSHAPE_LINE_STYLE = 1;
                    break;
                case 2:eSHAPE_LINE_STYLE = 7;
                    break;
                case 3:eSHAPE_LINE_STYLE = 4;
                    break;
                case 4:eSHAPE_LINE_STYLE = 3;
                    break;
                case 5:eSHAPE_LINE_STYLE = 9;
                    break;
                case 6:eSHAPE_LINE_STYLE = 8;
                    break;
                case 7:eSHAPE_LINE_STYLE = 10;
                    break;
                case 8:eSHAPE_LINE_STYLE = 12;
                    break;
                default:eSHAPE_LINE_STYLE = 1;
            }
        }

        return eSHAPE_LINE_STYLE;

    }

    /**
     * Sends the style and reloads the type rows from the engine. A styled line cannot stay
     * invisible: if the shown color is transparent, the previous color is put back and pushed
     * through setLineColor when the engine's solid color differs; if there is no previous color,
     * the color is reloaded from the engine instead. The width wheel is then enabled and its
     * previous value resent.
     */
    public void setStyle(int index) {
        if (mListener != null) {
            mListener.onClickLineType(index);
            cmdUI(false,false,true,false,false);
        }
        if(mColor.getColor()== Color.TRANSPARENT) {
            if(mColor.getPrevColor()!= Color.TRANSPARENT) {
                mColor.setColor(mColor.getPrevColor(), false);
                Hashtable<Integer, Object> shape = EvShapeInterfaceUtil.getShapeInfo(4);
                EV.SHAPE_LINE_COLOR stColor = (EV.SHAPE_LINE_COLOR) shape.get(4);
                if (stColor.nLineColorSelector == 1) {
                    if((int) stColor.nSolidColor.nColor != mColor.getPrevColor()&&mColor.getPrevColor()!=Color.TRANSPARENT) {
                        setLineColor(0, mColor.getPrevColor());
                    }
                }
            }
            else {
                cmdUI(false,true,false,false,false);
            }
        }
        if (null != mWidthSpin) {
            mWidthSpin.setEnabled(true);
            setLineWidth(mWidthSpin.getPrevData());
        }
    }

    /**
     * Sets the shown color with false, the same flag the refresh paths use.
     */
    public void updateLineColor(int color) {
        if (null != mColor){
            mColor.setColor(color, false);

        }
    }

    public void clearLineColor() {
        if (null != mColor){
            mColor.clearSelection();
        }
    }

    public void updateLineWidth(float width) {
        if (mAddWidth && null != mWidthSpin) {
            if (mPanelType == 7) {
                mWidthSpin.setData(width, false);
            } else {
                mWidthSpin.setData(width, false);
            }
        }
    }

    /**
     * Panel type 7 casts the value so the float setData overload is used; other types use the int
     * overload.
     */
    public void updateLineWidth(int width) {
        if (mAddWidth && null != mWidthSpin) {
            if (mPanelType == 7) {
                mWidthSpin.setData((float)width, false);
            } else {
                mWidthSpin.setData(width, false);
            }
        }
    }

    /**
     * Takes a 0-based index. In width mode, 0–2 select row 1 and 3–5 select row 2 positions 0–2.
     * Otherwise 0–4 select row 1, 5–9 row 2 and 10–12 row 3, so index 7 selects row 2 position 2.
     * All rows are cleared first, so an index out of range leaves nothing selected.
     */
    public void updateLineStyle(int index) {
        if (null != mType1) {
            mType1.clearSelection();
        }

        if (null != mType2) {
            mType2.clearSelection();
        }

        if (null != mType3) {
            mType3.clearSelection();
        }

        if (mAddWidth) {
            if (index >= 0 && index < 3) {
                mType1.setSelection(index);
            } else if (index < 6) {
                mType2.setSelection(index - 3);
            }
        } else {
            if (index >= 0 && index < 5) {
                mType1.setSelection(index);
            } else if (index >= 5 && index < 10) {
                mType2.setSelection(index - 5);
            } else if (index < 13) {
                mType3.setSelection(index-10);
            }
        }
    }

    public void clearLineStyle() {
        if (null != mType1) {
            mType1.clearSelection();
        }

        if (null != mType2) {
            mType2.clearSelection();
        }

        if (null != mType3) {
            mType3.clearSelection();
        }
    }

    /**
     * Forwards the locale change to every child that has been created.
     */
    @Override
    public void onLocaleChanged() {
        if ( null != mWidthSpin )
            mWidthSpin.onLocaleChanged();

        if ( null != mColor )
            mColor.onLocaleChanged();

        if ( null != mType1 )
            mType1.onLocaleChanged();

        if ( null != mType2 )
            mType2.onLocaleChanged();

        if ( null != mType3 )
            mType3.onLocaleChanged();

        if ( null != mType4 )
            mType4.onLocaleChanged();

        if ( null != mLineStart )
            mLineStart.onLocaleChanged();

        if ( null != mLineEnd )
            mLineEnd.onLocaleChanged();

        if ( null != mOpacitySpin )
            mOpacitySpin.onLocaleChanged();
    }

    public void setPanelLineButtonListener(PanelLineButtonListener listener) {
        mListener = listener;
    }
    /**
     * Takes a flat 1-based index; 0 only clears. With 8 styles, 1–4 select row 1 and 5–8 row 2.
     * With 13 styles, 1–5 select row 1, 6–10 row 2 and 11–13 row 3, so 12 selects row 3 position
     * 1. Any other count or range only clears, which includes the 11-style layout.
     */
    public void setLineTypeIndex(int lineTypeIndex)
    {
        mType1.clearSelection();
        mType2.clearSelection();
        mType3.clearSelection();
        if(lineTypeIndex == 0)
        {}
        else if(8 == mLineTypeCount && lineTypeIndex-1>-1 && lineTypeIndex-1<8)
        {
            if(lineTypeIndex-1 < 4)
            {
                mType1.setSelection(lineTypeIndex-1);
            }
            else
            {
                mType2.setSelection(lineTypeIndex-1-4);
            }
        }
        else if ( 13 == mLineTypeCount && lineTypeIndex-1>-1 &&  lineTypeIndex-1<13)
        {
            if(lineTypeIndex-1 < 5)
            {
                mType1.setSelection(lineTypeIndex-1);
            }
            else if( lineTypeIndex-1 >= 5  && lineTypeIndex-1 < 10)
            {
                mType2.setSelection(lineTypeIndex-1-5);
            }
            else
            {
                mType3.setSelection(lineTypeIndex-1-10);
            }
        }

    }
    /**
     * In backup mode, a transparent color saves the flat index of the current row (1 when nothing
     * is selected) and clears all rows. For example, 11 styles with row 2 position 2 saves 2+1+6 =
     * 9. A visible color with rows 1 and 2 empty restores the saved index. Otherwise, stage 1 or 2
     * clears all rows and selects typeindex-1 in row 1 or row 2; any other stage changes nothing.
     */
    public void setLineTypeIndex(boolean backupindex,int color,int stage,int typeindex)
    {
        if(backupindex)
        {
            if(color == Color.TRANSPARENT)
            {
                if(-1 == mType1.getSelection() && -1 == mType2.getSelection())
                    mOldLineTypeIndex = 1;
                else if(-1 != mType1.getSelection())
                    mOldLineTypeIndex = mType1.getSelection() + 1;
                else if(-1 != mType2.getSelection())
                {
                    if(8 == mLineTypeCount)
                        mOldLineTypeIndex = mType2.getSelection() + 1 +4;
                    else if(11 == mLineTypeCount)
                        mOldLineTypeIndex = mType2.getSelection() + 1 +6;
                    else
                        mOldLineTypeIndex = mType2.getSelection() + 1 +5;
                }
                else if(-1 != mType3.getSelection())
                    mOldLineTypeIndex = mType3.getSelection() + 1 +10;
                mType1.clearSelection();
                mType2.clearSelection();
                mType3.clearSelection();
            }
            else
            {
                if(-1 == mType1.getSelection() && -1 == mType2.getSelection())
                {
                    setLineTypeIndex(mOldLineTypeIndex);
                }
            }

        }
        else
        {
            if( 1 == stage)
            {
                mType1.clearSelection();
                mType2.clearSelection();
                mType3.clearSelection();

                mType1.setSelection(typeindex-1);
            }
            else if(2 == stage)
            {
                mType1.clearSelection();
                mType2.clearSelection();
                mType3.clearSelection();
                mType2.setSelection(typeindex-1);
            }

        }
    }
    /**
     * Only affects children styled afterwards, so it must come before initLayer.
     */
    public void setStyleType(GUIStyleInfo.StyleType styleType) {
        mStyleType = styleType;
    }

    /**
     * Maps engine arrow types to picker positions: 1 and 3 give 2, 2 gives 1, 4 gives 3, 5 gives
     * 4, and 0 or anything else gives 0.
     */
    private int getArrowTypeIndex(int type) {
        int ret = 0;
        switch (type) {
        case 1:
        case 3:
            ret = 2;
            break;
        case 2:
            ret = 1;
            break;
        case 4:
            ret = 3;
            break;
        case 5:
            ret = 4;
            break;
        case 0:
        default:
            ret = 0;
        }

        return ret;
    }
}

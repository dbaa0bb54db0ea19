/*
 * Drives a table-formatting edit panel: it inflates fill-color, line, two border-button rows and
 * arrange controls, reads the current border state from the engine through EvInterface, and sends
 * the user's choices to TableAPI. Border button clicks arrive as Handler messages tagged with the
 * row that sent them. Each click becomes an engine border mask, is switched on or off with the
 * dash style, color and width the panel holds, and then the rows are redrawn from a fresh engine
 * read. cmdUI is the refresh entry point and does nothing until post-inflate has run; its first
 * call runs initUI, and later calls repeat most of that work. mDocType, read once in the
 * constructor, picks between the sheet path (doc type 2), which has its own line-style tables and
 * enables buttons by cell selection, and the updateControls path used for other types.
 */
package com.privenex.polarisoffice6.panel;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import citrix.android.view.View;

import com.privenex.base.CMLog;
import com.privenex.common.LocaleChangeListener;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.sheet.activities.SheetEditorFragment;
import com.privenex.engine.api.property.TableAPI;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.panel.kit.CommonPanelColor;
import com.privenex.polarisoffice6.panel.kit.PanelButtonImage;
import com.privenex.polarisoffice6.panel.kit.PanelKitArrange;
import com.privenex.polarisoffice6.panel.kit.PanelLineButton;
import com.privenex.polarisoffice6.panel.kit.PanelLineTableButton;

/**
 * onLocaleChanged from LocaleChangeListener re-labels the inflated controls and anchors after a
 * locale switch.
 */
public class EditPanelTableFormat extends EditPanelContentBase implements LocaleChangeListener, E.EV_BORDER_STYLE
{
    private final String LOG_TAG = "EditPanelTableFormat";

    Handler mHandler;

    /**
     * These are the Message.what values: onPostInflate registers mTableBorder01 with 0 and
     * mTableBorder02 with 1, so the shared handler can tell which row a click came from.
     */
    private final int TYPE_BORDER1 = 0;
    private final int TYPE_BORDER2 = 1;
    // Table Border Property
    private final int EV_BORDER_OUTSIDE = 15;
    /**
     * EV_BORDER_OUTSIDE (15) covers bits 1, 2, 4 and 8, and EV_BORDER_INSIDE (48) covers bits 16
     * and 32; together they make the 63 that getBorderButtonMask returns for case 1.
     */
    private final int EV_BORDER_INSIDE = 48;
    /**
     * Added to the line-type index for doc type 3 before it is stored as mLineDashStyle, so index
     * 2 is sent as 32.
     */
    private final int SLIDE_BORDER_STYLE_START = 30;


    /**
     * -1 means initUI is still pending; onDoInflate sets it to -1 and the first cmdUI after
     * post-inflate sets it to 0.
     */
    private int mFirstEntry;                        // ui First Entried...
    private CommonPanelColor mFillColorSelection;   // Fill Color Selection
    private PanelLineTableButton mLine;             // Line
    private PanelButtonImage mTableBorder01;        // Table Border 01
    private PanelButtonImage mTableBorder02;        // Table Border 02
    private PanelKitArrange  mArrange;              // Arrange

    // TextView Set...
    private TextView mTextAnchorFill = null;
    private TextView mTextAnchorLine = null;
    private TextView mTextAnchorBorder = null;
    private TextView mTextAnchorArrange = null;

    /**
     * Set once in the constructor and used throughout to choose between the sheet path (2) and the
     * other document types.
     */
    private int mDocType = -1;

    public EditPanelTableFormat(DocumentFragment fragment, EditPanelCommand cmd, boolean compactFormat) {
        super(fragment, cmd, R.layout.panel_edit_table_format);
        mDocType = fragment.getDocInfo().getDocType();
    }

    @Override
    protected void onDoInflate() {
        super.onDoInflate();
        // Resetting here makes the next cmdUI run the full initUI against the new views.
        mFirstEntry = -1;

        // Fill Color
        mFillColorSelection = (CommonPanelColor) View.findViewById(inflatedLayout, R.id.fontColorSelection);
        mFillColorSelection.setStyleType(mStyleType);
        // The type set here matters later: updateByColorPicker applies a picked color to this
        // control only when the broadcast type equals getType().
        if (2 == mDocType)
            mFillColorSelection.setType(14);
        else
            mFillColorSelection.setType(12);
        mFillColorSelection.setOnChangeColorHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                int color = mFillColorSelection.getColor();
                TableAPI.getInstance().setFillColor(color);
                return true;
            }
        });

        // Line
        mLine = (PanelLineTableButton) View.findViewById(inflatedLayout, R.id.tableLine);
        mLine.setStyleType(mStyleType);
        if (2 == mDocType)
            mLine.initLayer(mFragment, 7, 26, 15, false, false, false);
        else
            mLine.initLayer(mFragment, 7, 27, 13, true, false, false);

        // The listener only records line choices in fields; setBorderStyleOn reads them when a
        // border button is switched on.
        mLine.setPanelLineButtonListener(mLineButtonListener);

        // Table Border 01
        mTableBorder01 = (PanelButtonImage) View.findViewById(inflatedLayout, R.id.table_border01);
        mTableBorder01.setStyleType(mStyleType);
        mTableBorder01.initImage(6, false, R.array.table_border_01);

        mTableBorder02 = (PanelButtonImage) View.findViewById(inflatedLayout, R.id.table_border02);
        mTableBorder02.setStyleType(mStyleType);
        // Doc type 2 gets a four-image row from its own array and a left offset of 6; other types
        // get six images.
        if (2 == mFragment.getDocInfo().getDocType())
        {
            mTableBorder02.initImage(4, false, R.array.table_border_02_sheet, true);
            mTableBorder02.setButtonLeft(6);
        }
        else
            mTableBorder02.initImage(6, false, R.array.table_border_02, true);

        // No button shows as selected until cmdUI reads the real mask from the engine.
        mTableBorder01.clearSelection();
        mTableBorder02.clearSelection();

        // Arrange
        View.findViewById(inflatedLayout, R.id.anchor_arrange).setVisibility(android.view.View.VISIBLE);
        mArrange = (PanelKitArrange) View.findViewById(inflatedLayout, R.id.imageFormatArrange);
        mArrange.setStyleType(mStyleType);
        mArrange.initLayer(mFragment, mCmd, 7);

        // anchor
        mTextAnchorFill = (TextView) View.findViewById(inflatedLayout, R.id.anchor_fill);
        mTextAnchorLine = (TextView) View.findViewById(inflatedLayout, R.id.anchor_line);
        mTextAnchorBorder = (TextView) View.findViewById(inflatedLayout, R.id.anchor_border);
        mTextAnchorArrange = (TextView) View.findViewById(inflatedLayout, R.id.anchor_arrange);

        // anchor add
        mEditScrollView.addSubTitle(mTextAnchorFill);
        mEditScrollView.addSubTitle(mTextAnchorLine);
        mEditScrollView.addSubTitle(mTextAnchorBorder);
        mEditScrollView.addSubTitle(mTextAnchorArrange);
    }

    // border button number -> engine border mask
    private int getBorderButtonMask(int id)
    {
        // Turns a border button id into an engine mask. Ids with no case (0, 4 and anything above
        // 12) fall through to 0, so the reset id 4 sends an empty mask. The cases line up with
        // updateBorderButton's selection indices one lower: case 1 (63) matches mTableBorder01
        // index 0, case 5 (bit 2) matches index 4.
        int nEvMaskFlag = 0;
        switch (id) {
            case 1:
                nEvMaskFlag = 63;
                break;

            case 2:
                nEvMaskFlag = EV_BORDER_OUTSIDE;
                break;

            case 3:
                nEvMaskFlag = EV_BORDER_INSIDE;
                break;

            case 5:
                nEvMaskFlag = 2;
                break;

            case 6:
                nEvMaskFlag = 8;
                break;

            case 7:
                nEvMaskFlag = 1;
                break;

            case 8:
                nEvMaskFlag = 4;
                break;

            case 9:
                nEvMaskFlag = 32;
                break;

            case 10:
                nEvMaskFlag = 16;
                break;

            case 11:
                nEvMaskFlag = 64;
                break;

            case 12:
                nEvMaskFlag = 128;
                break;
        }
        return nEvMaskFlag;
    }

    @Override
    protected void onPostInflate() {
        super.onPostInflate();

        // One handler serves both border rows: arg1 is the button id and arg2 is 1 when it became
        // selected. After applying the change, each branch calls updateBorderButton(true, 0),
        // which re-reads the engine mask so the buttons show what the engine actually applied
        // rather than the raw click.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                int id = msg.arg1;
                switch (msg.what) {
                    case TYPE_BORDER1:
                        // Id 4 is a reset: it clears that selection and calls
                        // setBorderStyleOff(4), which sends mask 0 because getBorderButtonMask has
                        // no case for 4.
                        if (id == 4) {
                            // Table Reset
                            mTableBorder01.clearSelection(id);
                            // BorderStyle Off
                            setBorderStyleOff(id);
                        } else {
                            boolean isSelected = msg.arg2 == 1;
                            if (isSelected) {
                                // BorderStyle On
                                setBorderStyleOn(id);
                            } else {
                                // BorderStyle Off
                                setBorderStyleOff(id);
                            }
                        }
                        // BorderButton Update
                        updateBorderButton(true, 0);
                        break;

                    case TYPE_BORDER2:
                        boolean isSelected = msg.arg2 == 1;
                        if (isSelected) {
                            // Adding 6 moves the second row's ids into cases 7 to 12; for example
                            // id 1 becomes 7, which gives mask 1, the bit that updateBorderButton
                            // shows at mTableBorder02 index 0.
                            setBorderStyleOn(id + 6);
                        } else {
                            setBorderStyleOff(id + 6);
                        }
                        // BorderButton Update
                        updateBorderButton(true, 0);
                        break;
                }
            }
        };

        // The row tags must match TYPE_BORDER1 and TYPE_BORDER2, or clicks are routed to the wrong
        // mask range.
        mTableBorder01.addHandler(mHandler, 0);
        mTableBorder02.addHandler(mHandler, 1);

        // Child post-inflate runs after the handler is attached.
        mLine.postInflate();
        mArrange.postInflate();
    }

    /**
     * First-entry setup: it fetches the border snapshot into mBorderEvent before anything reads
     * it, sets the button selection from its mask, then updates either the sheet controls or,
     * through updateControls, the rest.
     */
    private void initUI() {

        // BorderProperty Set
        mBorderEvent = getBorderProperty();

        // BorderButton Init
        updateBorderButton(false, mBorderEvent.nBorderMask);

        // sheet
        if (2 == mDocType)
        {
            mFillColorSelection.setColor(mBorderEvent.nCellColor, false);
            // CellLineColor, LineStyle UI Update
            if (null != mLine) {
                mLine.updateLineColor(mBorderEvent.nBorderLeftColor);
                // An engine style with no UI entry gives -1, which clears the style and sets the
                // line color to 0 instead of showing a wrong style.
                int nIndex = getBorderLineStyleIndex(mBorderEvent.nBorderStyle);
                if (nIndex == -1) {
                    mLine.clearLineStyle();
                    mLine.updateLineColor(0);
                } else {
                    mLine.updateLineStyle(nIndex);
                }
                // Width is divided by 20 as a float, so an engine width of 30 shows as 1.5.
                mLine.updateLineWidth(mBorderEvent.nBorderWidth / 20.0f);
            }

            // Sheets never show the arrange section.
            mTextAnchorArrange.setVisibility(android.view.View.GONE);
            mArrange.setVisibility(android.view.View.GONE);
            setSheetBorderEnabled();
        }
        else
            updateControls();
    }

    @Override
    public void cmdUI() {
        // Before post-inflate the views and handler do not exist, so refreshes are ignored.
        if(alreadyPostInflated == false)
            return;

        if (mFirstEntry == -1) {
            //first entry....
            initUI();
            mFirstEntry = 0;

        }else{
            // BorderProperty Set
            mBorderEvent = getBorderProperty();

            // BorderButton Update
            updateBorderButton(false, mBorderEvent.nBorderMask);

            // sheet
            if (2 == mDocType)
            {
                mFillColorSelection.setColor(mBorderEvent.nCellColor, false);
                // CellLineColor, LineStyle UI Update
                if (null != mLine) {
                    // Unlike initUI, this branch leaves the line width and the arrange visibility
                    // as they are.
                    mLine.updateLineColor(mBorderEvent.nBorderLeftColor);
                    // Later entries look up the engine style the same way initUI does.
                    int nIndex = getBorderLineStyleIndex(mBorderEvent.nBorderStyle);
                    if (nIndex == -1) {
                        mLine.clearLineStyle();
                        mLine.updateLineColor(0);
                    } else {
                        mLine.updateLineStyle(nIndex);
                    }
                }
                setSheetBorderEnabled();
            }
            else
                updateControls();
        }
    }

    /**
     * Each call asks the engine for a new snapshot; callers that store it in mBorderEvent replace
     * the previous one.
     */
    public EV.GUI_BORDER_EVENT getBorderProperty()
    {
        EvInterface evIntf = EvInterface.getInterface();
        return evIntf.IGetBorderProperty();
    }

    /**
     * With bUseBordyEvent true, the passed mask is ignored and replaced by one read fresh from the
     * engine, which also refreshes mBorderEvent.
     */
    private void updateBorderButton(boolean bUseBordyEvent, int nBorderMask)
    {
        // Document... Border
        if(bUseBordyEvent) {
            mBorderEvent = getBorderProperty();
            nBorderMask = mBorderEvent.nBorderMask;
        }

        // For extension type 16, most border buttons are enabled or disabled together from the
        // engine's outline flag; mTableBorder01 button 3 is not touched.
        if (mFragment.getDocInfo().getDocExtType() == 16) {
            boolean enable = getBorderProperty().bBorderOutlineEnabled;
            mTableBorder01.setButtonEnable(0, enable);
            mTableBorder01.setButtonEnable(1, enable);
            mTableBorder01.setButtonEnable(2, enable);
            mTableBorder01.setButtonEnable(4, enable);
            mTableBorder01.setButtonEnable(5, enable);

            mTableBorder02.setButtonEnable(0, enable);
            mTableBorder02.setButtonEnable(1, enable);
        }

        mTableBorder01.clearSelection();
        mTableBorder02.clearSelection();
        // A zero mask leaves every button cleared.
        if(nBorderMask == 0)
            return;

        if(IsBitSetted(nBorderMask, 2))
            mTableBorder01.setSelection(4);

        if(IsBitSetted(nBorderMask, 8))
            mTableBorder01.setSelection(5);

        if(IsBitSetted(nBorderMask, 1))
            mTableBorder02.setSelection(0);

        if(IsBitSetted(nBorderMask, 4))
            mTableBorder02.setSelection(1);

        if(IsBitSetted(nBorderMask, 32))
            mTableBorder02.setSelection(2);

        if(IsBitSetted(nBorderMask, 16))
            mTableBorder02.setSelection(3);

        if(IsBitSetted(nBorderMask, 64))
            mTableBorder02.setSelection(4);

        if(IsBitSetted(nBorderMask, 128))
            mTableBorder02.setSelection(5);

        // IsBitSetted is true when any bit is shared, so the composite masks match partly set
        // borders too. Example: mask 48 selects mTableBorder02 indices 2 and 3 (bits 32 and 16),
        // mTableBorder01 index 0 (48 & 63) and index 2 (48 & 48), but not index 1, since 48 & 15
        // is 0.
        if(IsBitSetted(nBorderMask, 63))
            mTableBorder01.setSelection(0);

        if(IsBitSetted(nBorderMask, EV_BORDER_OUTSIDE))
            mTableBorder01.setSelection(1);

        if(IsBitSetted(nBorderMask, EV_BORDER_INSIDE))
            mTableBorder01.setSelection(2);
    }

    /**
     * Line settings used by setBorderStyleOn; Color.BLACK and dash style 0 are the defaults, and
     * onClickLineColor(0) restores them.
     */
    private int mLineWidth = 1;
    private int mLineColor = Color.BLACK;
    private int mLineDashStyle = 0;

    public void setBorderStyleOff(int id)
    {
        // Switching off sends only the mask; the line settings are not used.
        int nEvMaskFlag = getBorderButtonMask(id);
        TableAPI.getInstance().setBorderStyleOff(nEvMaskFlag);
    }

    public void setBorderStyleOn(int id)
    {
        int nEvMaskFlag = getBorderButtonMask(id);
        // Color and width are read from mLine at click time and overwrite the values the listener
        // stored, so only mLineDashStyle carries over from the listener.
        mLineColor = mLine.getLineColor();
        mLineWidth = mLine.getLineWidth();
        TableAPI.getInstance().setBorderStyleOn(nEvMaskFlag, mLineDashStyle, mLineColor, mLineWidth);
    }

    /**
     * Forwards a color-picker result: the fill control takes the color only when the broadcast
     * type equals its own type (12 or 14 from onDoInflate), and mLine decides for itself.
     */
    public void updateByColorPicker(boolean newUsed, int nBroadType, int nColorValue) {
        if (newUsed)
            mFillColorSelection.updateRecentColor();

        if (nBroadType == mFillColorSelection.getType())
            mFillColorSelection.setColor(nColorValue, true);

        if (null != mLine) {
            mLine.updateByColorPicker(newUsed, nBroadType, nColorValue);
        }
    }

    /**
     * Records line choices; nothing is sent to the engine here.
     */
    PanelLineButton.PanelLineButtonListener mLineButtonListener = new PanelLineButton.PanelLineButtonListener() {

        @Override
        public void onClickLineWidth(int index) {
            CMLog.d(LOG_TAG, "onClickLineWidth : " + index);
            mLineWidth = index;
        }

        @Override
        public void onClickLineType(int index) {
            // EV_BORDER_STYLE
            CMLog.d(LOG_TAG, "onClickLineType : " + index);
            // sheet
            if (2 == mDocType)
            {
                // Maps a sheet UI line index to an engine style. It is the inverse of
                // getBorderLineStyleIndex with an offset of one: engine style 7 is UI index 1
                // there, and index 2 here turns back into 7. Index 1 and any unlisted index give
                // style 1.
                switch (index)
                {
                    case 2: mLineDashStyle = 7;
                        break;
                    case 3: mLineDashStyle = 4;
                        break;
                    case 4: mLineDashStyle = 3;
                        break;
                    case 5: mLineDashStyle = 9;
                        break;
                    case 6: mLineDashStyle = 11;
                        break;
                    case 7: mLineDashStyle = 12;
                        break;
                    case 8: mLineDashStyle = 10;
                        break;
                    case 9: mLineDashStyle = 8;
                        break;
                    case 10: mLineDashStyle = 2;
                        break;
                    case 11: mLineDashStyle = 5;
                        break;
                    case 12: mLineDashStyle = 6;
                        break;
                    case 13: mLineDashStyle = 13;
                        break;
                    case 1:
                    default: mLineDashStyle = 1;
                        break;
                }
            }
            else if (1 == mDocType || 3 == mDocType)
            {
                // For doc type 3 the index is shifted by SLIDE_BORDER_STYLE_START before the Word
                // 2007 check and before it is stored; doc type 1 stores the raw index.
                if (3 == mDocType) {
                    index = index + SLIDE_BORDER_STYLE_START;
                }
                // Word 2007 tables: line style 2 disables border buttons 4 and 5
                if(TableAPI.getInstance().checkWord2007() && index == 2)
                {
                    mTableBorder02.setButtonEnable(4, false);
                    mTableBorder02.setButtonEnable(5, false);
                }
                else
                {
                    mTableBorder02.setButtonEnable(4, true);
                    mTableBorder02.setButtonEnable(5, true);
                }
                mLineDashStyle = index;
            }
            else
                mLineDashStyle = 1;
        }

        @Override
        public void onClickLineStart(int index) {
            CMLog.d(LOG_TAG, "onClickLineStart : " + index);
        }

        @Override
        public void onClickLineOpacity(int index) {
            CMLog.d(LOG_TAG, "onClickLineOpacity : " + index);
        }

        @Override
        public void onClickLineEnd(int index) {
            CMLog.d(LOG_TAG, "onClickLineEnd : " + index);
        }

        @Override
        public void onClickLineColor(int index) {
            CMLog.d(LOG_TAG, "onClickLineColor : " + index);
            // Color index 0 resets both the dash style and the color to their defaults.
            if(index == 0) {
                mLineDashStyle = 0;
                mLineColor = Color.BLACK;
            }
            else
                mLineColor = index;
        }

        @Override
        public void onClickAllOpactiy(int index) {
            CMLog.d(LOG_TAG, "onClickAllOpactiy : " + index);
        }
    };

    /**
     * True when a and b share at least one bit, not only when every bit of b is set in a.
     */
    private boolean IsBitSetted(int a, int b) {
        return ((a & b) != 0);
    }

    /**
     * Last engine snapshot; initUI, cmdUI and updateBorderButton(true, …) replace it, and
     * updateControls reads it, so it must be set before updateControls runs.
     */
    private EV.GUI_BORDER_EVENT mBorderEvent;

    @Override
    public void onLocaleChanged() {
        // The anchor TextViews are assigned only during inflate, so this guard keeps setText from
        // running on null fields.
        if(alreadyPostInflated == false)
            return;

        super.onLocaleChanged();
        if(null != mFillColorSelection) mFillColorSelection.onLocaleChanged();

        if(null != mLine) mLine.onLocaleChanged();
        if(null != mArrange) mArrange.onLocaleChanged();

        mTextAnchorFill.setText(R.string.dm_fill);
        mTextAnchorLine.setText(R.string.dm_line);
        mTextAnchorBorder.setText(R.string.dm_border);
        mTextAnchorArrange.setText(R.string.dm_arrange);
    }

    /**
     * Enables four border buttons, then disables them again when the selection is a single cell or
     * a single merged cell.
     */
    private void setSheetBorderEnabled()
    {
        mTableBorder01.setButtonEnable(0, true);
        mTableBorder01.setButtonEnable(2, true);
        mTableBorder02.setButtonEnable(2, true);
        mTableBorder02.setButtonEnable(3, true);
        // The cast needs mFragment to be a SheetEditorFragment; this method is called only on the
        // doc type 2 path.
        if ( ((SheetEditorFragment)mFragment).IsSingleCell() || ((SheetEditorFragment)mFragment).IsSingleMergeCell())
        {
            mTableBorder01.setButtonEnable(0, false);
            mTableBorder01.setButtonEnable(2, false);
            mTableBorder02.setButtonEnable(2, false);
            mTableBorder02.setButtonEnable(3, false);
        }
    }

    private void updateControls()
    {
        // When bit 65536 of the color mask is set, the fill shows transparent instead of
        // nCellColor.
        if(IsBitSetted(mBorderEvent.nColorMask, 65536))
            mFillColorSelection.setColor(Color.TRANSPARENT, false);
        else
            mFillColorSelection.setColor(mBorderEvent.nCellColor, false);

        if (null != mLine)
        {
            mLine.updateLineColor(mBorderEvent.nBorderLeftColor);
            mLine.updateLineWidth(mBorderEvent.nBorderWidth / 20.0f);
        }

        // slide look arrange view only object mode
        if(3 == mDocType)
        {
            // For doc type 3 the arrange section is shown only when the screen view reports object
            // control type 4, and hidden otherwise.
            int nType = ((EvBaseViewerFragment)mFragment).getScreenView().GetObjCtrlType();
            if(nType == 4)
            {
                if(mArrange != null)
                {
                    mTextAnchorArrange.setVisibility(android.view.View.VISIBLE);
                    mArrange.setVisibility(android.view.View.VISIBLE);
                }
            }
            else
            {
                if(mArrange != null)
                {
                    mTextAnchorArrange.setVisibility(android.view.View.GONE);
                    mArrange.setVisibility(android.view.View.GONE);
                }
            }
        }
        else if(mFragment.getDocInfo().getDocExtType() == 29) {
            // border buttons 4 and 5 disabled, arrange hidden
            mTableBorder02.setButtonEnable(4, false);
            mTableBorder02.setButtonEnable(5, false);
            mTextAnchorArrange.setVisibility(android.view.View.GONE);
            mArrange.setVisibility(android.view.View.GONE);
        }

        // The arrange control is refreshed only after visibility is decided and only when it ended
        // up visible.
        if(null != mArrange && mArrange.getVisibility() == android.view.View.VISIBLE)
            mArrange.cmdUI();
    }

    /**
     * Maps an engine border style to a sheet UI line index; styles outside 1 to 13 return -1,
     * which callers treat as no style.
     */
    private int getBorderLineStyleIndex(int nKey)
    {
        int nIndex = -1;
        switch (nKey) {
            case 1:
                nIndex = 0;
                break;
            case 2:
                nIndex = 9;
                break;
            case 3:
                nIndex = 3;
                break;
            case 4:
                nIndex = 2;
                break;
            case 5:
                nIndex = 10;
                break;
            case 6:
                nIndex = 11;
                break;
            case 7:
                nIndex = 1;
                break;
            case 8:
                nIndex = 8;
                break;
            case 9:
                nIndex = 4;
                break;
            case 10:
                nIndex = 7;
                break;
            case 11:
                nIndex = 5;
                break;
            case 12:
                nIndex = 6;
                break;
            case 13:
                nIndex = 12;
                break;
        }
        return nIndex;
    }
}

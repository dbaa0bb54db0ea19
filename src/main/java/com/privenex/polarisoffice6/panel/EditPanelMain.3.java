/*
 * Coordinates the tabbed editing panel of the document editor. A row of five radio-button heads
 * picks which of up to five tab views in mViews is visible, and the chosen head is remembered per
 * panel type in mStateSave. Sub-panel objects for text, images, video, charts, shapes, lines,
 * tables, cells and inserts are held as fields, and finalizeEditPanelMain tears down each one that
 * was created through finalizeThis. A group of checks reads the document's extension type from the
 * fragment's doc info, and for type 2 also the engine's compatibility mode, to decide whether
 * image styles, shape styles, shape replacement or an edit of an object are offered.
 */
package com.privenex.polarisoffice6.panel;
import android.os.Build;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.LocaleChangeListener;
import com.privenex.common.event.BTKeyEventListener;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.baseframe.gestureproc.EvEditGestureProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;

/**
 * Acts as the inflate listener for each tab view it shows, passing itself to setInflateListener in
 * selectHead.
 */
public class EditPanelMain implements EvBaseE.EV_WHEEL_BUTTON_TYPE, LocaleChangeListener, BTKeyEventListener.onBTKeyListener, E.EV_EDIT_OBJECT_TYPE, EditPanelInflateListener {
    /**
     * Current panel type, used as the index into mStateSave, so it must stay within 0 to 19.
     */
    int                 mType        = 0;
    /**
     * Index of the visible head tab, -1 until selectHead accepts an index from 0 to 4.
     */
    int                 mHeadIndex   = -1;
    /**
     * Last selected head index per panel type, with 20 slots indexed by mType or by the type given
     * to setHeadIndex; a type of 20 or more throws ArrayIndexOutOfBoundsException.
     */
    int[]               mStateSave   = new int[20];
    /**
     * Must be an EvBaseViewerFragment for selectHead on API 26 and for checkSupportEdit, both of
     * which cast it.
     */
    public DocumentFragment mFragment    = null;

    RadioGroup              mPanelHead      = null;
    /**
     * Head items 0 to 4 map one to one onto the slots of mViews in selectHead.
     */
    RadioButton             mPanelHeadItem0 = null;
    RadioButton             mPanelHeadItem1 = null;
    RadioButton             mPanelHeadItem2 = null;
    RadioButton             mPanelHeadItem3 = null;
    RadioButton             mPanelHeadItem4 = null;
    ProgressBar             mPanelProgress  = null;

    TranslateAnimation      mHideAnimation  = null;
    TranslateAnimation      mShowAnimation  = null;

    EditPanelTextFont       mTextFont           = null;
    EditPanelTextPara       mTextPara           = null;
    EditPanelTextStyle      mTextStyle          = null;
    EditPanelImageFormat    mImageFormat        = null;
    EditPanelImageStyle     mImageStyle         = null;
    EditPanelVideoPlay      mVideoPlay          = null;
    /**
     * Video formatting reuses the image-format panel class rather than a separate video class.
     */
    EditPanelImageFormat    mVideoFormat        = null;
    EditPanelChartChart     mChartType          = null;
    EditPanelChartLayout    mChartLayout        = null;
    EditPanelChartFormat    mChartFormat        = null;
    EditPanelChartNewStyle  mChartStyle         = null;
    /**
     * Shapes, tables and multi-shape selections each get their own instance of the font and
     * paragraph panel classes.
     */
    EditPanelTextFont       mShapeFont          = null;
    EditPanelTextPara       mShapePara          = null;
    EditPanelShapeFormat    mShapeFormat        = null;
    EditPanelShapeStyle     mShapeStyle         = null;
    EditPanelShapeStyle2007   mShapeStyle2007     = null;
    EditPanelShapeReplace   mShapeReplace       = null;
    EditPanelCellAlign      mCellAlign          = null;
    EditPanelCellNumber     mCellNumber         = null;
    EditPanelTextFont       mTableFont          = null;
    EditPanelTextPara       mTablePara          = null;
    EditPanelTableFormat    mTableCellFormat    = null;
    EditPanelTableStyle     mTableCellStyle     = null;
    EditPanelTableFormat    mTableFormat        = null;
    EditPanelTableStyle     mTableStyle         = null;
    EditPanelGroupArrange   mGroupArrange       = null;
    EditPanelMultiArrange   mMultiArrange       = null;
    EditPanelTextFont       mMultiShapeFont     = null;
    EditPanelTextPara       mMultiShapePara     = null;
    EditPanelShapeFormat    mMultiShapeFormat   = null;
    EditPanelShapeStyle2007 mMultiShapeStyle    = null;
    EditPanelShapeReplace   mMultiShapeReplace  = null;
    EditPanelShapeFormat    mMultiLineFormat    = null;
    EditPanelLineStyle      mMultiLineStyle     = null;
    EditPanelShapeFormat    mLineFormat         = null;
    EditPanelLineStyle      mLineStyle          = null;
    EditPanelFrameStyle     mFrameLineStyle     = null;
    EditPanelFrameStyle     mMultiFrameLineStyle= null;
    EditPanelShapeFormat    mFreeFormLineFormat = null;
    EditPanelShapeStyle     mFreeFormLineStyle  = null;
    EditPanelInsertSymbol   mInsertSymbol       = null;
    EditPanelInsertShape    mInsertShape        = null;
    EditPanelInsertShapeStyle mInsertShapeStyle = null;
	EditPanelInsertShapeStyle2007 mInsertShapeStyle2007 = null;
    /**
     * A separate object from mInsertShape; this is the one getPanel returns for code 18.
     */
    PanelInsertShape        mPanelInsertShape   = null;

    EditPanelPopupWindow    mPopupWindow        = null;


	public int getPanelType() { return mType; }


    /**
     * Returns true for every extension type other than 2. For type 2 it returns whether the
     * engine's compatibility mode is at least 14, so mode 12 gives false and 14 gives true. If the
     * engine interface is missing for type 2, control falls through to return false.
     */
    private boolean isVMLCheck()
    {
        int docExtType = mFragment.getDocInfo().getDocExtType();
        if( docExtType == 2 )
        {
            EvInterface interface_ = EvInterface.getInterface();
            if(interface_ != null)
            {
                int compatibilityMode = interface_.IGetCompatibilityModeVersion();
                return compatibilityMode >= 14;
            }
        }
        else
            return true;

        return false;
    }

    /**
     * Maps four numeric codes to sub-panels: 17 to symbol insertion, 18 to mPanelInsertShape, 21
     * to shape replacement and 11 to chart layout. Any other code, or a panel that has not been
     * created yet, yields null.
     */
    public EditPanelContentBase getPanel(int type){
        switch(type)
        {
        case 17:
            return mInsertSymbol;

        case 18:
            return mPanelInsertShape;

        case 21:
            return mShapeReplace;

        case 11:
            return mChartLayout;
        }
        return null;
    }

    /**
     * Checks the head item at index, moves focus onto it and swaps the visible tab view. An index
     * outside 0 to 4 matches no case and fails the range test below, so nothing changes. Example:
     * index 2 checks mPanelHeadItem2, clears focus on the other four, hides the previous view,
     * shows mViews[2] and stores 2 in both mHeadIndex and mStateSave[mType].
     */
    protected void selectHead( int index){
        // On API 26 only, focus is first pulled onto the fragment's screen view, which requires
        // mFragment to be an EvBaseViewerFragment.
        if( Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
        {
            ((EvBaseViewerFragment)mFragment).getScreenView().requestFocus();
            ((EvBaseViewerFragment)mFragment).getScreenView().requestFocusFromTouch();
        }
        // on API 26 the head item's focus is requested through mFocusHandler
        switch(index)
        {
        case 0:
            // Checking a button inside its RadioGroup unchecks the group's other buttons, but
            // focus is independent of check state, so it is cleared on the other four heads
            // explicitly.
            mPanelHeadItem0.setChecked(true);   mPanelHeadItem1.clearFocus();   mPanelHeadItem2.clearFocus();
            mPanelHeadItem3.clearFocus();   mPanelHeadItem4.clearFocus();
            if( Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
                mFocusHandler.sendEmptyMessage(index);
            else
            {
                // requestFocusFromTouch also works while the device is in touch mode, where plain
                // requestFocus can fail for views that are not focusable in touch mode.
                mPanelHeadItem0.requestFocus();
                mPanelHeadItem0.requestFocusFromTouch();
            }
            break;
        case 1:
            mPanelHeadItem1.setChecked(true);   mPanelHeadItem0.clearFocus();   mPanelHeadItem2.clearFocus();
            mPanelHeadItem3.clearFocus();   mPanelHeadItem4.clearFocus();
            if( Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
                mFocusHandler.sendEmptyMessage(index);
            else
            {
                mPanelHeadItem1.requestFocus();
                mPanelHeadItem1.requestFocusFromTouch();
            }
            break;
        case 2:
            mPanelHeadItem2.setChecked(true);   mPanelHeadItem0.clearFocus();   mPanelHeadItem1.clearFocus();
            mPanelHeadItem3.clearFocus();   mPanelHeadItem4.clearFocus();
            if( Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
                mFocusHandler.sendEmptyMessage(index);
            else
            {
                mPanelHeadItem2.requestFocus();
                mPanelHeadItem2.requestFocusFromTouch();
            }
            break;
        case 3:
            mPanelHeadItem3.setChecked(true);   mPanelHeadItem0.clearFocus();   mPanelHeadItem1.clearFocus();
            mPanelHeadItem2.clearFocus();   mPanelHeadItem4.clearFocus();
            if( Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
                mFocusHandler.sendEmptyMessage(index);
            else
            {
                mPanelHeadItem3.requestFocus();
                mPanelHeadItem3.requestFocusFromTouch();
            }
            break;
        case 4:
            mPanelHeadItem4.setChecked(true);   mPanelHeadItem0.clearFocus();   mPanelHeadItem1.clearFocus();
            mPanelHeadItem2.clearFocus();   mPanelHeadItem3.clearFocus();
            if( Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
                mFocusHandler.sendEmptyMessage(index);
            else
            {
                mPanelHeadItem4.requestFocus();
                mPanelHeadItem4.requestFocusFromTouch();
            }
            break;
        }

        // The view swap runs only when the index is in range, mViews still exists and that slot
        // holds a view. mViews becomes null after finalizeEditPanelMain. The cast below requires
        // every filled slot to be an EditPanelContentBase, and the listener is attached before the
        // view is made visible.
        if(index > -1 && index < 5 && mViews != null && mViews[index] != null) {
            if(mCurrentTabView != null) {
                // Hiding the previous tab first keeps only one tab view visible at a time.
                mCurrentTabView.setVisibility(View.GONE);
            }

            ((EditPanelContentBase) mViews[index]).setInflateListener(this);
            mViews[index].setVisibility(View.VISIBLE);
            mCurrentTabView = mViews[index];
            // A cell number tab has its list adapter refreshed each time it is shown.
            if(mViews[index] instanceof EditPanelCellNumber) {
                ((EditPanelCellNumber)mViews[index]).refreshAdapter();
            }
            mHeadIndex = index;

            // Records this head for the current panel type; setHeadIndex writes the same array
            // directly.
            mStateSave[mType] = mHeadIndex;
        }
    }
    /**
     * The tab view currently shown, hidden when another tab is selected; it is null until the
     * first successful selection.
     */
    private View            mCurrentTabView     = null;
    /**
     * One tab view per head item, indexed 0 to 4. Slots may be null, in which case selecting that
     * head changes only the radio buttons and focus.
     */
    View[]                  mViews              = new View[5];


    /**
     * Releases each sub-panel that was created: every non-null one gets finalizeThis and then its
     * reference is cleared, so a repeated call skips it. The popup window goes first, then the
     * content panels, then the animations, and last the head views.
     */
    public void finalizeEditPanelMain() {
        if( mPopupWindow != null )
        {
            mPopupWindow.finalizeThis();
            mPopupWindow = null;
        }

        if( mTextFont != null )
        {
            mTextFont.finalizeThis();
            mTextFont = null;
        }
        if( mTextPara != null )
        {
            mTextPara.finalizeThis();
            mTextPara = null;
        }
        if( mTextStyle != null )
        {
            mTextStyle.finalizeThis();
            mTextStyle = null;
        }

        if( mImageFormat != null )
        {
            mImageFormat.finalizeThis();
            mImageFormat = null;
        }
        if( mImageStyle != null )
        {
            mImageStyle.finalizeThis();
            mImageStyle = null;
        }
        if( mVideoFormat != null )
        {
            mVideoFormat.finalizeThis();
            mVideoFormat = null;
        }
        if( mVideoPlay != null )
        {
            mVideoPlay.finalizeThis();
            mVideoPlay = null;
        }
        if( mChartType != null )
        {
            mChartType.finalizeThis();
            mChartType = null;
        }
        if( mChartLayout != null )
        {
            mChartLayout.finalizeThis();
            mChartLayout = null;
        }
        if( mChartFormat != null )
        {
            mChartFormat.finalizeThis();
            mChartFormat = null;
        }
        if( mChartStyle != null )
        {
            mChartStyle.finalizeThis();
            mChartStyle = null;
        }

        if( mShapeFont != null )
        {
            mShapeFont.finalizeThis();
            mShapeFont = null;
        }
        if( mShapePara != null )
        {
            mShapePara.finalizeThis();
            mShapePara = null;
        }
        if( mShapeFormat != null )
        {
            mShapeFormat.finalizeThis();
            mShapeFormat = null;
        }
        if( mShapeStyle != null )
        {
            mShapeStyle.finalizeThis();
            mShapeStyle = null;
        }
        if( mShapeStyle2007 != null )
        {
            mShapeStyle2007.finalizeThis();
            mShapeStyle2007 = null;
        }
        if( mShapeReplace != null )
        {
            mShapeReplace.finalizeThis();
            mShapeReplace = null;
        }
        if( mCellAlign != null )
        {
            mCellAlign.finalizeThis();
            mCellAlign = null;
        }
        if( mCellNumber != null )
        {
            mCellNumber.finalizeThis();
            mCellNumber = null;
        }
        if( mTableFont != null )
        {
            mTableFont.finalizeThis();
            mTableFont = null;
        }
        if( mTablePara != null )
        {
            mTablePara.finalizeThis();
            mTablePara = null;
        }
        if( mTableCellFormat != null )
        {
            mTableCellFormat.finalizeThis();
            mTableCellFormat = null;
        }
        if( mTableCellStyle != null )
        {
            mTableCellStyle.finalizeThis();
            mTableCellStyle = null;
        }
        if( mTableFormat != null )
        {
            mTableFormat.finalizeThis();
            mTableFormat = null;
        }
        if( mTableStyle != null )
        {
            mTableStyle.finalizeThis();
            mTableStyle = null;
        }
        if( mGroupArrange != null )
        {
            mGroupArrange.finalizeThis();
            mGroupArrange = null;
        }
        if( mMultiArrange != null )
        {
            mMultiArrange.finalizeThis();
            mMultiArrange = null;
        }
        if( mMultiShapeFont != null )
        {
            mMultiShapeFont.finalizeThis();
            mMultiShapeFont = null;
        }
        if( mMultiShapePara != null )
        {
            mMultiShapePara.finalizeThis();
            mMultiShapePara = null;
        }
        if( mMultiShapeFormat != null )
        {
            mMultiShapeFormat.finalizeThis();
            mMultiShapeFormat = null;
        }
        if( mMultiShapeStyle != null )
        {
            mMultiShapeStyle.finalizeThis();
            mMultiShapeStyle = null;
        }
        if( mMultiShapeReplace != null )
        {
            mMultiShapeReplace.finalizeThis();
            mMultiShapeReplace = null;
        }
        if( mMultiLineFormat != null )
        {
            mMultiLineFormat.finalizeThis();
            mMultiLineFormat = null;
        }
        if( mMultiLineStyle != null )
        {
            mMultiLineStyle.finalizeThis();
            mMultiLineStyle = null;
        }
        if( mLineFormat != null )
        {
            mLineFormat.finalizeThis();
            mLineFormat = null;
        }
        if( mLineStyle != null )
        {
            mLineStyle.finalizeThis();
            mLineStyle = null;
        }
        if( mFrameLineStyle != null )
        {
            mFrameLineStyle.finalizeThis();
            mFrameLineStyle= null;
        }
        if( mMultiFrameLineStyle != null )
        {
            mMultiFrameLineStyle.finalizeThis();
            mMultiFrameLineStyle= null;
        }
        if( mFreeFormLineFormat != null )
        {
            mFreeFormLineFormat.finalizeThis();
            mFreeFormLineFormat = null;
        }
        if( mFreeFormLineStyle != null )
        {
            mFreeFormLineStyle.finalizeThis();
            mFreeFormLineStyle = null;
        }
        if( mInsertSymbol != null )
        {
            mInsertSymbol.finalizeThis();
            mInsertSymbol = null;
        }
        if( mInsertShape != null )
        {
            mInsertShape.finalizeThis();
            mInsertShape = null;
        }
        if( mInsertShapeStyle != null )
        {
            mInsertShapeStyle.finalizeThis();
            mInsertShapeStyle = null;
        }
		if( mInsertShapeStyle2007 != null )
        {
            mInsertShapeStyle2007.finalizeThis();
            mInsertShapeStyle2007 = null;
        }

        if( mShowAnimation != null )
        {
            // The listener is detached before the reference is dropped, so the animation no longer
            // calls back into it.
            mShowAnimation.setAnimationListener(null);
            mShowAnimation = null;
        }
        if( mHideAnimation != null )
        {
            mHideAnimation.setAnimationListener(null);
            mHideAnimation = null;
        }

        // The progress bar, head views and tab array are only dereferenced here, with no teardown
        // call on them.
        mPanelProgress = null;
        mPanelHead      = null;
        mPanelHeadItem0 = null;
        mPanelHeadItem1 = null;
        mPanelHeadItem2 = null;
        mPanelHeadItem3 = null;
        mPanelHeadItem4 = null;
        mViews = null;
    }

    /**
     * Hides the image style panel for extension types 1, 3, 5, 16 and 29 and shows it for any
     * other type. For example, type 2 gives true and type 16 gives false. The switch always
     * overwrites the initial true.
     */
    public boolean isShowImageStyle(){
        boolean showImageStyle = true;
        switch(mFragment.getDocInfo().getDocExtType()){
        case 1:
        case 3:
        case 5:
        case 16:
        case 29:
            showImageStyle = false;
            break;
        default :
            showImageStyle = true;
        }

        return showImageStyle;
    }

    /**
     * Only extension type 16 hides shape replacement; every other type, including 1 and 2, returns
     * true.
     */
    public boolean isShowShapeReplace(){
        boolean showImageStyle = true;
        switch(mFragment.getDocInfo().getDocExtType()){
        case 16:
            showImageStyle = false;
            break;
        default :
            showImageStyle = true;
        }

        return showImageStyle;
    }

    /**
     * Hides shape styles for the same five extension types as isShowImageStyle. For type 2 the
     * engine's compatibility mode decides: 0 or 12 hide them and any other value shows them, so 14
     * gives true.
     */
    public boolean isShowShapeStyle(){
        boolean showStyle = true;

        EvInterface interface_;

        switch(mFragment.getDocInfo().getDocExtType()){
        case 1:
        case 3:
        case 5:
        case 29:
        case 16:
            showStyle = false;
            break;
        case 2:
            interface_  = EvInterface.getInterface();
            // If the engine interface is unavailable, the initial true stands. isVMLCheck returns
            // false in that case instead.
            if(interface_ != null){
                int compatMode = interface_.IGetCompatibilityModeVersion();
                switch(compatMode){
                case 0: case 12:
                    showStyle = false;
                    break;
                default:
                    showStyle = true;
                }
            }

            break;
        default:
            showStyle = true;
        }

        return showStyle;
    }

    /**
     * Reports whether an object of the given type may be edited. The only restricted case is
     * extension type 2 with object type 8: in compatibility mode 0 or 12 the result follows the
     * gesture processor's isDML, and every other case returns true. Example: type 2, object 8,
     * mode 12 and isDML false gives false, while mode 14 gives true without asking isDML.
     */
    public boolean checkSupportEdit(int objectType)
    {
        if(mFragment.getDocInfo().getDocExtType() == 2)
        {
            switch(objectType)
            {
            case 8:
                int compatMode = EvInterface.getInterface().IGetCompatibilityModeVersion();
                switch(compatMode){
                case 0: case 12:
                    // Requires the screen view's gesture processor to be an EvEditGestureProc;
                    // otherwise the casts throw ClassCastException.
                    boolean isDML = ((EvEditGestureProc)((EvBaseViewerFragment) mFragment).getScreenView().getGestureProc()).isDML();
                    if(isDML == false){
                        return false;
                    }
                }
                break;
            }
        }

        return true;
    }

    /**
     * Stores a head index for a panel type without touching the radio buttons or views. The type
     * must be 0 to 19, and headIndex is not range-checked.
     */
    public void setHeadIndex(int type, int headIndex) {
        mStateSave[type] = headIndex;
    }
}
